/*
 * Binds a group header row of an expandable list. The library calls expand() and collapse() to
 * swap the arrow drawable, and bind() writes the group title, shortened when it is long.
 */
package dev.raldeto.app.model;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import dev.raldeto.app.R;

public class ExpandableViewHolder extends GroupViewHolder {

    /**
     * The constructor and expand() set the down arrow, while collapse() sets the up arrow.
     */
    private TextView titleView;
    private TextView arrowView = null;
    public ExpandableViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.mobile_os);
        arrowView = (TextView) itemView.findViewById(R.id.txthodler_arrow);
        // The zeros mean no left, top or bottom drawable; only the right-hand arrow is set.
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
    }

    @Override
    public void expand() {
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        Log.i("Adapter","expand");
    }

    @Override
    public void collapse() {
        Log.i("Adapter","collapse");
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
    }

    public void bind(ExpandableGroup group) {
        // Titles up to 26 characters show whole. Longer ones keep the first 26 characters plus
        // "...", so a 30-character title becomes 29 characters. A null title throws.
        if(group.getTitle().length()<27)
        titleView.setText(group.getTitle());
        else
        titleView.setText(group.getTitle().substring(0,26)+"...");
    }
}
