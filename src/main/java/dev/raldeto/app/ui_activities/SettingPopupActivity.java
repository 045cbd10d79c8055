/*
 * Settings popup without a title bar that closes when touched outside. It offers the goods list
 * and the blocked company list, hiding the company entry when HashUtils.companyManagementEnabled
 * is false. Every handled click ends in finish, so the popup closes after opening a screen or
 * after Back.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.raldeto.app.R;
import dev.raldeto.app.utility.HashUtils;

public class SettingPopupActivity extends AppCompatActivity implements View.OnClickListener {
    Button manageGoodsButton = null;
    TextView manageCompanyButton = null;
    TextView backButton = null;
    private void initViews() {
        manageGoodsButton = (Button) findViewById(R.id.btnmanageGoods);
        // The declared type is TextView while the cast is to Button; Button extends TextView, so
        // the assignment compiles.
        manageCompanyButton = (Button) findViewById(R.id.btnManageCompany);
        backButton = (TextView) findViewById(R.id.txt_back);

        // The flag is read once at creation; a later change shows only when the popup is opened
        // again.
        if (!HashUtils.companyManagementEnabled) {
            manageCompanyButton.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        manageGoodsButton.setOnClickListener(this);
        // The listener is attached even when the view is hidden; a GONE view receives no clicks.
        manageCompanyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_setting_popup);
        setFinishOnTouchOutside(true);

        initViews();
        setListeners();

    }
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Starts nothing and falls through to finish, closing the popup.
            case R.id.txt_back:
                break;
            case R.id.btnmanageGoods:
                intent = new Intent(SettingPopupActivity.this, CustomerGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.btnManageCompany:
                intent = new Intent(SettingPopupActivity.this, BlockedCompanyListActivity.class);
                startActivity(intent);
                break;
            // Unknown ids return early and leave the popup open.
            default:
                return;
        }
        // finish closes only the popup; the activity just started stays open.
        finish();
    }
}
