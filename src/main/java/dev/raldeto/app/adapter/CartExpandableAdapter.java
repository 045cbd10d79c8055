/*
 * Fills an expandable RecyclerView whose group rows show section headers and whose child rows show
 * the products of a section, each child wired to cart handling through PhoneViewHolder. The
 * library calls the onCreate and onBind overrides, which cast its generic holders to
 * ExpandableViewHolder and PhoneViewHolder and hand off to the public create and bind methods. A
 * child bind looks its product up by position inside the parent section, then passes the product,
 * the parent group, the cart key and the activity to PhoneViewHolder.bind. Both row layouts are
 * inflated through the activity's layout inflater service.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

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

    /**
     * Reassigned each time a child row is inflated, so it refers to the button in the most
     * recently created child view, not to any particular row.
     */
    Button addCartButton;
    private AppCompatActivity activity;
    ExpandableGroup lastBoundGroup;
    String cartKey;

    /**
     * groupList goes to the library base class, which derives group and child positions from it;
     * key is kept as cartKey and given unchanged to every child bind.
     */
    public CartExpandableAdapter(AppCompatActivity activity, List<? extends ExpandableGroup> groupList, String key) {
        super(groupList);
        this.activity = activity;
        cartKey=key;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, ExpandableGroup parentListItem, int childPosition) {
        // The cast holds because onCreateChildViewHolder always returns a PhoneViewHolder from
        // createChildViewHolder.
        bindChildViewHolder((PhoneViewHolder) childViewHolder, parentPosition, parentListItem, childPosition);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder groupViewHolder, int parentPosition, ExpandableGroup parentListItem) {
        bindGroupViewHolder((ExpandableViewHolder) groupViewHolder, parentPosition, parentListItem);
    }

    public void bindGroupViewHolder(ExpandableViewHolder parentViewHolder, int parentPosition, ExpandableGroup parentListItem) {
        // lastBoundGroup holds the group item bound most recently, and it changes each
        // time any group row is bound.
        lastBoundGroup = parentListItem;
        parentViewHolder.bind(parentListItem);
    }

    public void bindChildViewHolder(PhoneViewHolder childViewHolder, int parentPosition, ExpandableGroup parentListItem, int childPosition) {
        // Child binding needs every group that has children to be a MedicineSection; any other
        // ExpandableGroup makes this cast throw ClassCastException.
        MedicineSection medicineSection = (MedicineSection) parentListItem;
        // childPosition indexes the section's own item list, so childPosition 2 in a section picks
        // that section's third product.
        Catalog.ProductItem childListItem = medicineSection.getItems().get(childPosition);
        childViewHolder.bind(childListItem, parentListItem,cartKey,activity);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public ExpandableViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent only supplies layout parameters and the RecyclerView
        // attaches the row itself.
        View categoryView = ((LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_view_holder, parent, false);
        return new ExpandableViewHolder(categoryView);
    }

    public PhoneViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.child_view_holder, parent, false);
        // Looked up in the freshly inflated child view before it is wrapped, so each new child row
        // overwrites addCartButton.
        addCartButton = (Button) view.findViewById(R.id.btnAddCart);
        return new PhoneViewHolder(view);
    }


}
