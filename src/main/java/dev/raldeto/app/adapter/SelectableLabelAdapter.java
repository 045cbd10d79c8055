package dev.raldeto.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dev.raldeto.app.views.SelectableItemView;

import java.util.ArrayList;

/**
 * This Class provides string labels as selectable item views
 **/
public class SelectableLabelAdapter extends  BaseAdapter {
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<SelectableItemView> itemViews = new ArrayList<>();

    public SelectableLabelAdapter(ArrayList<String> labels){
        this.labels = labels;
    }

    /**
     * The view at position gets isSelected and every other tracked view gets the opposite.
     * setItemSelected(2, true) leaves only the third view selected. itemViews holds at each
     * position the view that getView last handed out for it (null where none is tracked).
     */
    public void setItemSelected(int position, boolean isSelected){
        for (int i = 0; i < itemViews.size(); i++){
            if (itemViews.get(i) == null)
                continue;
            if (i == position)
                itemViews.get(i).setSelected(isSelected);
            else
                itemViews.get(i).setSelected(!isSelected);
        }
    }

    public int getCount() {
        return labels.size();
    }

    public Object getItem(int position) {
        return labels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String label = labels.get(position);
        SelectableItemView itemView;
        // A recycled convertView is reused as is and must be a SelectableItemView.
        if (convertView == null)
            itemView = new SelectableItemView(parent.getContext());
        else
            itemView = (SelectableItemView) convertView;
        itemView.bind(label, null, null);
        // A recycled view leaves the position it showed before.
        if (itemViews.contains(itemView))
            itemViews.set(itemViews.indexOf(itemView), null);
        while (itemViews.size() <= position)
            itemViews.add(null);
        itemViews.set(position, itemView);
        return itemView;
    }
}
