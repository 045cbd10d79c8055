/*
 * Binds a child row of an expandable list. It shows a product's medicine name and wires the row's
 * button to open a MedicineDialog.
 */
package dev.raldeto.app.model;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import dev.raldeto.app.R;
import dev.raldeto.app.utility.MedicineDialog;

public class PhoneViewHolder extends ChildViewHolder {

    private TextView nameView;
    Button addToCartButton;

    public PhoneViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.phone_name);
        addToCartButton = (Button)itemView.findViewById(R.id.btnAddCart);
    }

    public void bind(final Catalog.ProductItem product, final ExpandableGroup group, final String firmName, final Activity activity) {
        nameView.setText(product.getMedicineName());
        Log.e("PhoneViewHolder", "onBind: "+product.getMedicineName() );
        // Set on every bind, replacing the previous listener, so a recycled row opens the dialog
        // for the product it now shows.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes values captured at bind time, including the parent group's title.
                new MedicineDialog(activity,firmName,group.getTitle(),product.getId(),product.getMedicineName()).show();

            }
        });

            }
}
