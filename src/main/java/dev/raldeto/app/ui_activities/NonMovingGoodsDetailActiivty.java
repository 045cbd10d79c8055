/*
 * Shows one offer, passed as JSON in the myjson intent extra, and lets the user call its mobile
 * number. onCreate runs bindViews, populateDetails and setListeners in that order. The views must
 * be found before populateDetails parses the Offer with Gson and writes its fields into them, and
 * the mobile row gets its click handler last. The optional quantity, MRP and discount rows are
 * hidden when the offer has no value for them.
 */
package dev.raldeto.app.ui_activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Offer;

public class NonMovingGoodsDetailActiivty extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parsed from the myjson extra in populateDetails.
     */
    private Offer goodsDetail = null;

    TextView titleView = null;
    TextView companyView = null;
    TextView postView = null;
    LinearLayout mobileLayout = null;
    RelativeLayout mrpLayout = null;
    RelativeLayout discountLayout = null;
    TextView mobileView = null;
    TextView descriptionView = null;
    TextView companyTitleView = null;
    TextView postTitleView = null;
    TextView descriptionTitleView = null;
    LinearLayout qtyLayout = null;
    TextView qtyTitleView = null;
    TextView qtyView = null;
    TextView contactLabel = null;
    TextView mrpView = null;
    TextView discountView = null;

    private void onBackClicked(View view) {
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up every view in activity_nonmoving_detail; it must run after setContentView, or the
     * lookups return null.
     */
    private void bindViews() {
        titleView = findViewById(R.id.txtJobTitle);
        companyView = findViewById(R.id.txtCompanyName);
        postView = findViewById(R.id.postValue);
        descriptionView = findViewById(R.id.txtJobDescription);
        mobileLayout = findViewById(R.id.layout_mobile);
        mobileView = findViewById(R.id.txtMobileNo);
        companyTitleView = findViewById(R.id.txtCompanyTitle);
        postTitleView = findViewById(R.id.txtPostTitle);
        mrpView = findViewById(R.id.txtMrpValue);
        discountView = findViewById(R.id.txtDiscount);
        descriptionTitleView = findViewById(R.id.txtJobDescTitle);
        qtyTitleView = findViewById(R.id.txtQty);
        qtyView = findViewById(R.id.qtyValueTxt);
        qtyLayout = findViewById(R.id.layout_qty);
        mrpLayout = findViewById(R.id.layoutMrp);
        discountLayout = findViewById(R.id.layoutDiscount);
        contactLabel = findViewById(R.id.lblContact);
    }


    private void populateDetails() {
        // Gson maps the JSON fields onto Offer; a missing extra gives null.
        goodsDetail = new Gson().fromJson(getIntent().getStringExtra("myjson"), Offer.class);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title shows the offer title with its total count in brackets, for example "X (3)"
        // for title X and count 3.
        getSupportActionBar().setTitle(goodsDetail.getTitle() + " (" + goodsDetail.getTotalCount() + ")");

        if (goodsDetail != null) {
            titleView.setText(goodsDetail.getTitle() + " (" + goodsDetail.getTotalCount() + ")");
            // The empty-string prefix turns each value into text, so setText always gets a string.
            companyView.setText("" + goodsDetail.getCustomer());
            // Expiry is shown as month/year in the row bound to postValue.
            postView.setText(goodsDetail.getExpiryMonth() + "/" + goodsDetail.getExpiryYear());
            mobileView.setText("" + goodsDetail.getMobileNo());
            descriptionView.setText(goodsDetail.getDescription());
            // Each optional row is shown only when its value is non-null, so absent fields leave
            // no empty label behind.
            if (goodsDetail.getQuantity() != null) {
                qtyLayout.setVisibility(View.VISIBLE);
                qtyView.setText("" + goodsDetail.getQuantity());
            } else {
                qtyLayout.setVisibility(View.GONE);
            }
            if (goodsDetail.getMrp() != null) {
                mrpLayout.setVisibility(View.VISIBLE);
                mrpView.setText("" + goodsDetail.getMrp());
            } else {
                mrpLayout.setVisibility(View.GONE);
            }
            if (goodsDetail.getDiscountPercent() != null) {
                discountLayout.setVisibility(View.VISIBLE);
                discountView.setText("" + goodsDetail.getDiscountPercent());
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        }

    }

    private void setListeners() {
        // Only the mobile row is clickable, and it routes to onClick.
        mobileLayout.setOnClickListener(this::onClick);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Calls the number currently shown in mobileView, which is whatever populateDetails wrote
     * there.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_mobile:
                String mobileNo = mobileView.getText().toString();
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                // Without it, only a toast is shown and no permission request is made.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + mobileNo));
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast("Sorry phone call permission is denied please clear app data and then accept call permission");
                } else {
                    startActivity(phoneIntent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonmoving_detail);
        bindViews();
        populateDetails();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    /**
     * Consumes the search item and passes every other item to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
