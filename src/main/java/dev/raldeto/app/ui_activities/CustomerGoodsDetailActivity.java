/*
 * Shows the details of one of the customer's own goods. onCreate sets the shared detail layout,
 * then bindViews looks up every view, then populateDetails parses the "myjson" extra into a
 * Product and fills those views. bindViews must run before populateDetails, or its setters would
 * hit null fields. The quantity, MRP and discount rows appear only when their value is present.
 * The menu's update action forwards the unchanged JSON string and closes this screen.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Product;

/**
 * Shows one of the customer's own goods, passed as JSON in "myjson". The menu action opens
 * AddGoodsActivity on its update screen with the same JSON.
 */
public class CustomerGoodsDetailActivity extends AppCompatActivity {
    /**
     * This stays null until populateDetails parses the extra. If parsing yields nothing, the
     * screen finishes before any view reads it.
     */
    private Product goodsDetail = null;

    TextView titleView = null;
    TextView companyTitleView = null;
    TextView companyView = null;
    TextView postView = null;
    LinearLayout qtyLayout = null;
    TextView qtyView = null;
    RelativeLayout mrpLayout = null;
    TextView mrpView = null;
    RelativeLayout discountLayout = null;
    TextView discountView = null;
    TextView descriptionView = null;
    LinearLayout mobileLayout = null;

    /**
     * The toolbar's navigation icon calls this, and finishing closes this screen just like the
     * back action.
     */
    private void onBackClicked(View view) {
        finish();
    }

    private void bindViews() {
        titleView = findViewById(R.id.txtJobTitle);
        companyTitleView = findViewById(R.id.txtCompanyTitle);
        companyView = findViewById(R.id.txtCompanyName);
        postView = findViewById(R.id.postValue);
        qtyLayout = findViewById(R.id.layout_qty);
        qtyView = findViewById(R.id.qtyValueTxt);
        mrpLayout = findViewById(R.id.layoutMrp);
        mrpView = findViewById(R.id.txtMrpValue);
        discountLayout = findViewById(R.id.layoutDiscount);
        discountView = findViewById(R.id.txtDiscount);
        descriptionView = findViewById(R.id.txtJobDescription);
        mobileLayout = findViewById(R.id.layout_mobile);
    }

    private void populateDetails() {
        // Gson returns null for a null or empty string, which covers a missing extra. That case is
        // handled just below.
        goodsDetail = new Gson().fromJson(getIntent().getStringExtra("myjson"), Product.class);
        if (goodsDetail == null) {
            finish();
            // finish only schedules the close, so the return is what keeps the following lines
            // from dereferencing a null Product.
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // This is non-null here because the toolbar was installed as the action bar two lines
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(goodsDetail.getTitle());

        // The shared layout also has outlet and contact rows, which do not apply to own goods
        companyTitleView.setVisibility(View.GONE);
        companyView.setVisibility(View.GONE);
        mobileLayout.setVisibility(View.GONE);

        titleView.setText(goodsDetail.getTitle());
        // Expiry appears as month/year; for example, month 3 and year 26 give "3/26".
        postView.setText(goodsDetail.getExpiryMonth() + "/" + goodsDetail.getExpiryYear());
        descriptionView.setText(goodsDetail.getDescription());
        if (goodsDetail.getQuantity() != null) {
            qtyLayout.setVisibility(View.VISIBLE);
            // Concatenating with "" always produces a String, so setText's CharSequence overload
            // is used. A bare int would be taken as a resource id instead.
            qtyView.setText("" + goodsDetail.getQuantity());
        } else {
            qtyLayout.setVisibility(View.GONE);
        }
        if (goodsDetail.getMrp() != null) {
            mrpLayout.setVisibility(View.VISIBLE);
            // For example, an MRP of 120.5 shows as "MRP: 120.5".
            mrpView.setText("MRP: " + goodsDetail.getMrp());
        } else {
            mrpLayout.setVisibility(View.GONE);
        }
        if (goodsDetail.getDiscountPercent() != null) {
            discountLayout.setVisibility(View.VISIBLE);
            // For example, a discount of 10 shows as "Discount: 10%".
            discountView.setText("Discount: " + goodsDetail.getDiscountPercent() + "%");
        } else {
            discountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews, or every findViewById returns null.
        setContentView(R.layout.activity_nonmoving_detail);
        bindViews();
        populateDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goodslist, menu);
        // The shared goods menu's add item is relabelled, because on this screen it edits the
        // goods being shown.
        menu.findItem(R.id.add__update_goods).setTitle("Update");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add__update_goods) {
            Intent updateIntent = new Intent(CustomerGoodsDetailActivity.this, AddGoodsActivity.class);
            // The original JSON string is forwarded rather than re-serialized from goodsDetail, so
            // AddGoodsActivity receives exactly what this screen received.
            updateIntent.putExtra("comingfrom", "updatescreen");
            updateIntent.putExtra("myjson", getIntent().getStringExtra("myjson"));
            startActivity(updateIntent);
            // The list screen reloads the goods when it comes back to the front
            finish();
            return true;
        }

        // Any other item, including the home/up action, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
