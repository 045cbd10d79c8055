/*
 * A reusable dialog that collects a quantity and a packing description for one medicine chosen
 * from a list. The constructor stores the group, company, id and name, and onCreate inflates the
 * layout and binds the fields. OK validates both fields, inserts a Medicine row through
 * MainActivity.database, closes the dialog and refreshes ExpandableListActivity's cart count. Both
 * of those static references must already be set when OK is pressed.
 */
package dev.raldeto.app.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dev.raldeto.app.R;
import dev.raldeto.app.data.Medicine;
import dev.raldeto.app.ui_activities.ExpandableListActivity;
import dev.raldeto.app.ui_activities.MainActivity;

/*
class represents the custome dialog that is shown when
the medicine is selected by user, this is basically a
reusable component
 */

public class MedicineDialog extends Dialog implements
        View.OnClickListener {

    String companyName;
    public Activity activity;

    public Button okayButton,cancelButton;

    TextView companyNameText;

    EditText quantityEdit, packingEdit;

    String medicineId, medicineName, groupName;


    /**
     * The numeric id is stored as a string because the medicine_id column is TEXT.
     */
    public MedicineDialog(Activity activity,String groupname,String companyName,int medicineId,String medicineName) {
        super(activity);
        this.companyName = companyName;
        this.activity = activity;
        this.medicineId = String.valueOf(medicineId);
        this.medicineName = medicineName;
        this.groupName = groupname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_okay:
                // Quantity is checked before packing, so only one hint shows at a time.
                // Whitespace-only entries pass, because only the empty string is rejected.
                if(quantityEdit.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(activity, "Please enter quantity", Toast.LENGTH_SHORT).show();
                }else if(packingEdit.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(activity, "Please enter packing details", Toast.LENGTH_SHORT).show();
                }else {
                    // groupName goes into firm_name, which is the column the count below filters
                    // on.
                    Medicine medicine = new Medicine();
                    medicine.setFirmName(groupName);
                    medicine.setCompanyName(companyName);
                    medicine.setMedicineId(medicineId);
                    medicine.setMedicineName(medicineName);
                    medicine.setMedicineQuantity(quantityEdit.getText().toString());
                    medicine.setMedicinePacking(packingEdit.getText().toString());
                    // The insert runs on the calling thread, which is the UI thread for a click.
                    MainActivity.database.medicineDao().insert(medicine);
                    Toast.makeText(activity, "Item added successfully", Toast.LENGTH_SHORT).show();
                    dismiss();

                    // The count is re-queried after the insert, so a group that already had 2 rows
                    // shows "3". It counts rows, so the same medicine added twice counts twice.
                    ExpandableListActivity.cartCountView.setText(""+MainActivity.database.medicineDao().findByFirmName(groupName).size());
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_choose_medicine);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        // Views are bound only here, so onClick relies on the dialog having been shown.
        quantityEdit = (EditText) findViewById(R.id.edt_quantity);
        packingEdit = (EditText) findViewById(R.id.edt_packing);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okayButton = (Button) findViewById(R.id.btn_okay);
        cancelButton.setOnClickListener(this);
        okayButton.setOnClickListener(this);
        companyNameText.setText(medicineName);

    }
}
