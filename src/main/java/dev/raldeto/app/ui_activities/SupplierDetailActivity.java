/*
 * Shows one supplier's details, decoded with Gson from the "myjson" extra into a FirmDetail.
 * onCreate binds the views and registers this activity as the one click listener. populateData
 * runs on every onResume, so the screen is rebuilt from the intent each time it comes back to the
 * front. onClick routes by view id: the contact rows dial with ACTION_CALL when CALL_PHONE is
 * granted, the share button saves the window as a PNG and sends it through a FileProvider URI, and
 * the medicine list button opens ExpandableListActivity. saveScreenshot sets screenshotFile, and
 * shareScreenshot then reads it.
 */
package dev.raldeto.app.ui_activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import dev.raldeto.app.R;
import dev.raldeto.app.model.FirmDetail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SupplierDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until the first onResume; the medicine list branch of onClick reads it and relies on
     * populateData having run.
     */
    private FirmDetail supplierDetail = null;

    TextView contact1View = null;
    TextView contact2View = null;
    TextView contact3View = null;
    TextView areaView = null;
    TextView addressView = null;
    TextView drugLicenceView = null;
    TextView gstView = null;
    TextView estdYearView = null;

    LinearLayout layoutContact1 = null;
    LinearLayout layoutContact2 = null;
    LinearLayout layoutContact3 = null;
    ImageButton shareButton = null;

    /**
     * Raw comma-separated contacts from the FirmDetail; contactNumbers holds the split parts.
     */
    String contactsCsv = null;
    String[] contactNumbers;

    public Button medicineListButton = null;

    /**
     * Set by saveScreenshot and read by shareScreenshot straight after, within the same click.
     */
    File screenshotFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);

        // Views must be bound before setClickListeners calls methods on them. populateData needs
        // them too and runs later, in onResume.
        bindViews();

        setClickListeners();
    }

    private void bindViews() {
        contact1View = (TextView)findViewById(R.id.txtContact1);
        contact2View = (TextView)findViewById(R.id.txtContact2);
        contact3View = (TextView)findViewById(R.id.txtContact3);

        areaView = (TextView)findViewById(R.id.txtArea);
        addressView = (TextView)findViewById(R.id.txtAddress);
        drugLicenceView = (TextView)findViewById(R.id.txtDrugLicenceNumber);
        gstView = (TextView)findViewById(R.id.txtGSTNumber);
        estdYearView = (TextView)findViewById(R.id.txtEstdYear);

        layoutContact1 = (LinearLayout) findViewById(R.id.layout_contact1);
        layoutContact2 = (LinearLayout) findViewById(R.id.layout_contact2);
        layoutContact3 = (LinearLayout) findViewById(R.id.layout_contact3);
        shareButton = (ImageButton) findViewById(R.id.btnShare);
        medicineListButton = (Button)findViewById(R.id.btnMedicineList);
    }

    private void populateData() {
        Gson parser = new Gson();
        // Everything shown comes from the JSON string in the "myjson" extra, so every resume with
        // the same intent decodes the same data.
        supplierDetail = parser.fromJson(getIntent().getStringExtra("myjson"), FirmDetail.class);
        Log.e("SupplierDetailActivity", "initData: " + supplierDetail.getFirmName());

        //Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's navigation (up) button closes this screen.
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClicked(v);
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set supplier name
        getSupportActionBar().setTitle(supplierDetail.getFirmName());

        contactsCsv = supplierDetail.getContacts();

        // A string of length 0 or 1 counts as no contacts, and all three rows are hidden.
        if(contactsCsv != null && contactsCsv.length() > 1) {
            // For example, "111,222" splits into two parts, so case 2 fills rows 1 and 2 and hides
            // row 3. The parts are not trimmed.
            contactNumbers = contactsCsv.split(",");

            // Math.min caps the count at 3, so five numbers fall into case 3 and only the first
            // three are shown. A string of only commas, such as ",,", splits into an empty array,
            // falls to default and leaves row visibility as it was.
            switch (Math.min(contactNumbers.length, 3)) {
                case 1: {
                    //Set Number1 and hide other views
                    contact1View.setText(contactNumbers[0]);
                    layoutContact1.setVisibility(LinearLayout.VISIBLE);
                    layoutContact2.setVisibility(LinearLayout.GONE);
                    layoutContact3.setVisibility(LinearLayout.GONE);
                    break;
                }

                case 2: {
                    //Set Number 1, Number 2 and hide other views
                    contact1View.setText(contactNumbers[0]);
                    contact2View.setText(contactNumbers[1]);
                    layoutContact1.setVisibility(LinearLayout.VISIBLE);
                    layoutContact2.setVisibility(LinearLayout.VISIBLE);
                    layoutContact3.setVisibility(LinearLayout.GONE);
                    break;
                }

                case 3: {
                    //Set all three numbers and show all views
                    contact1View.setText(contactNumbers[0]);
                    contact2View.setText(contactNumbers[1]);
                    contact3View.setText(contactNumbers[2]);
                    layoutContact1.setVisibility(LinearLayout.VISIBLE);
                    layoutContact2.setVisibility(LinearLayout.VISIBLE);
                    layoutContact3.setVisibility(LinearLayout.VISIBLE);
                    break;
                }
                // More than three numbers are taken as three above: the first three are shown.
                default:
                    break;
            }
        }
        else {
            //Hide all contacts
            layoutContact1.setVisibility(LinearLayout.GONE);
            layoutContact2.setVisibility(LinearLayout.GONE);
            layoutContact3.setVisibility(LinearLayout.GONE);
        }

        // Each null field is shown as empty text.
        String area = supplierDetail.getArea() != null ? supplierDetail.getArea() : "";
        areaView.setText(area);
        String address = supplierDetail.getAddress() != null ? supplierDetail.getAddress() : "";
        addressView.setText(address);
        String drugLicNumber = supplierDetail.getDrugLicenceNo() != null ? supplierDetail.getDrugLicenceNo() : "";
        drugLicenceView.setText(drugLicNumber);
        String gstNumber = supplierDetail.getGstinNo() != null ? supplierDetail.getGstinNo() : "";
        gstView.setText(gstNumber);
        String estdYear = supplierDetail.getEstdYear() != null ? supplierDetail.getEstdYear() : "";
        estdYearView.setText(estdYear);
    }

    private void onNavigationClicked(View v) {
        finish();
    }

    /**
     * All five clickable views share this activity as their listener; onClick tells them apart by
     * view id.
     */
    private void setClickListeners() {
        layoutContact1.setOnClickListener(this);
        layoutContact2.setOnClickListener(this);
        layoutContact3.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        medicineListButton.setOnClickListener(this);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_contact1:
                // The number is read back from the TextView, so the call dials whatever
                // populateData put there.
                String contactNumber = contact1View.getText().toString();

                Intent callIntent = new Intent(Intent.ACTION_CALL); //use ACTION_CALL
                callIntent.setData(Uri.parse("tel:" + contactNumber));    //this is the phone number calling
                //check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast("Sorry phone call permission is denied please clear app data and then accept call permission");
                } else {   //have got permission
                    startActivity(callIntent);  //call activity and make phone call
                }
                break;

            case  R.id.layout_contact2:
                String contactNumber2 = contact2View.getText().toString();

                Intent callIntent2 = new Intent(Intent.ACTION_CALL); //use ACTION_CALL
                callIntent2.setData(Uri.parse("tel:" + contactNumber2));    //this is the phone number calling
                //check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast(  "Sorry phone call permission is denied please clear app data and then accept call permission");
                } else {   //have got permission
                    startActivity(callIntent2);  //call activity and make phone call
                }

                break;

            case  R.id.layout_contact3:
                String contactNumber3 = contact3View.getText().toString();

                Intent callIntent3 = new Intent(Intent.ACTION_CALL); //use ACTION_CALL
                callIntent3.setData(Uri.parse("tel:" + contactNumber3));    //this is the phone number calling
                //check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast( "Sorry phone call permission is denied please clear app data and then accept call permission");
                } else {   //have got permission
                    startActivity(callIntent3);  //call activity and make phone call
                }
                break;

            case R.id.btnShare:
                // Order matters: saveScreenshot sets screenshotFile, which shareScreenshot then
                // turns into a content URI.
                saveScreenshot(captureScreen());
                shareScreenshot();
                break;

            case R.id.btnMedicineList:
                Intent medicineListIntent = new Intent(SupplierDetailActivity.this,  ExpandableListActivity.class);
                // The firm id is made a String by concatenating it with "", so it goes in as a
                // String extra.
                medicineListIntent.putExtra("supplier_id", ""+supplierDetail.getFirmId());
                medicineListIntent.putExtra("firm_name", supplierDetail.getFirmName());
                startActivity(medicineListIntent);

                break;

            default:
                break;
        }
    }

    private void shareScreenshot() {
        // The authority must match a FileProvider declared for the app, and the file's location
        // must be covered by its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "dev.raldeto.app.provider", screenshotFile);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pharma Finder Supplier Details");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "From Pharma Finder");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public void saveScreenshot(Bitmap bitmap) {
        // Fixed name in the external storage root, so each share overwrites the previous
        // screenshot.
        String filePath = Environment.getExternalStorageDirectory() +"/pharmafinderScreenshot.png";

        screenshotFile = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(screenshotFile);

            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            // Write failures are only logged. screenshotFile is already set, so shareScreenshot
            // still goes on with that path.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }

    public Bitmap captureScreen() {
        // The root view is the window's top view, so the capture covers the whole window, toolbar
        // included.
        View v = findViewById(android.R.id.content).getRootView();
        // The drawing cache must be enabled before getDrawingCache returns a bitmap of the view.
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // populateData runs after this on every resume, including the first one after onCreate.
        // Returning from a call or a share therefore redraws the details from the intent and sets
        // the toolbar listener again.
        super.onResume();
        //Populate data
        populateData();
    }
}
