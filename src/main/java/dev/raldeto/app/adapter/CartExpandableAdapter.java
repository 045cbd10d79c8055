package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Catalog;
import dev.raldeto.app.model.ExpandableViewHolder;
import dev.raldeto.app.model.MedicineSection;
import dev.raldeto.app.model.PhoneViewHolder;

import java.util.List;

/**
 * This Class provides the values into expandable list view with Add to cart button
 **/
public class CartExpandableAdapter extends ExpandableRecyclerViewAdapter {

    Button addCartButton;
    private AppCompatActivity activity;
    com.thoughtbot.expandablerecyclerview.models.ExpandableGroup selectedChild;
    String cartKey;

    /**
     * cartKey and the activity are stored so that every child row receives them when it is bound.
     */
    public CartExpandableAdapter(AppCompatActivity activity, List<? extends com.thoughtbot.expandablerecyclerview.models.ExpandableGroup> groupList, String key) {
        super(groupList);
        this.activity = activity;
        cartKey=key;
    }

    @Override
    public void onBindChildViewHolder(com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder childViewHolder, int parentPosition, com.thoughtbot.expandablerecyclerview.models.ExpandableGroup parentListItem, int childPosition) {
        // The cast to PhoneViewHolder holds because child holders are created only through
        // createChildViewHolder.
        bindChildViewHolder((PhoneViewHolder) childViewHolder, parentPosition, parentListItem, childPosition);
    }

    @Override
    public void onBindGroupViewHolder(com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder groupViewHolder, int parentPosition, com.thoughtbot.expandablerecyclerview.models.ExpandableGroup parentListItem) {
        // The cast to ExpandableViewHolder holds because group holders are created only through
        // createGroupViewHolder.
        bindGroupViewHolder((ExpandableViewHolder) groupViewHolder, parentPosition, parentListItem);
    }

    public void bindGroupViewHolder(ExpandableViewHolder parentViewHolder, int parentPosition, com.thoughtbot.expandablerecyclerview.models.ExpandableGroup parentListItem) {
        // selectedChild holds the group item bound most recently, not a child, and it changes each
        // time any group row is bound.
        selectedChild = parentListItem;
        parentViewHolder.bind(parentListItem);
    }

    public void bindChildViewHolder(PhoneViewHolder chilViewHolder, int parentPosition, com.thoughtbot.expandablerecyclerview.models.ExpandableGroup parentListItem, int childPosition) {
        // The group item must be a MedicineSection, and its entry at childPosition must be a
        // Catalog.ProductItem, or the casts throw.
        MedicineSection medicineSection = (MedicineSection) parentListItem;
        Catalog.ProductItem childListItem = (Catalog.ProductItem) medicineSection.getItems().get(childPosition);
        chilViewHolder.bind(childListItem, parentListItem,cartKey,activity);
    }

    @Override
    public com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public ExpandableViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View categoryView = ((LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_view_holder, parent, false);
        return new ExpandableViewHolder(categoryView);
    }

    public PhoneViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.child_view_holder, parent, false);
        // Each new child view overwrites addCartButton, so it only refers to the button of the
        // child row created last.
        addCartButton = (Button) view.findViewById(R.id.btnAddCart);
        return new PhoneViewHolder(view);
    }


}
