/*
 * Draws one selectable label as centred, padded text whose colour follows the view's selected
 * state. setSelected and bind both choose between selectedColor and color from that state.
 */
package dev.raldeto.app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One label of SelectableLabelAdapter; the selected label is drawn in selectedColor, the others in
 * color.
 */
public class SelectableItemView extends TextView {
    private int color = Color.DKGRAY;
    private int selectedColor = Color.rgb(0, 121, 107);

    public SelectableItemView(Context context) {
        super(context);
        // This converts 12 dp to pixels; for example, at density 2.0 each side gets 24 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(color);
    }

    /**
     * Shows the label; a null colour keeps the one already set.
     */
    public void bind(String label, Integer color, Integer selectedColor) {
        setText(label);
        if (color != null)
            this.color = color;
        if (selectedColor != null)
            this.selectedColor = selectedColor;
        // The colour is recomputed from the current state, so new colours show even when the
        // selection itself does not change.
        setTextColor(isSelected() ? this.selectedColor : this.color);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? selectedColor : color);
    }
}
