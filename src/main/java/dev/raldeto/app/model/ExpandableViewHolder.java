package dev.raldeto.app.model;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.c.a.b.a_2;
import com.c.a.c.b;

import dev.raldeto.app.R;

public class ExpandableViewHolder extends b {

    /**
     * The constructor and A() set the down arrow, while B() sets the up arrow.
     */
    private TextView titleView;
    private TextView arrowView = null;
    public ExpandableViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.mobile_os);
        arrowView = (TextView) itemView.findViewById(R.id.txthodler_arrow);
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
    }

    @Override
    public void A() {
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        Log.i("Adapter","expand");
    }

    @Override
    public void B() {
        Log.i("Adapter","collapse");
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
    }

    public void bind(a_2 operatingSystem) {
        // Titles of 27 or more characters are cut to 26 plus "...", so a 40-character title shows
        // as 29 characters.
        if(operatingSystem.a().length()<27)
        titleView.setText(operatingSystem.a());
        else
        titleView.setText(operatingSystem.a().substring(0,26)+"...");
    }
}
