/*
 * A RecyclerView decoration that draws the theme's list divider after each visible item.
 * getItemOffsets reserves the divider's intrinsic size below each item in vertical mode, or to its
 * right in horizontal mode. onDraw then paints into that space. The padding is given in dp,
 * converted to pixels on each draw, and insets the divider from the start edge; in horizontal mode
 * it insets both the top and the bottom.
 */
package dev.raldeto.app.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the platform listDivider attribute is read, so the drawable follows the context's
     * theme.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    private  int padding;

    private Context context;

    public DividerItemDecoration(Context context,int orientation,int padding) {
        this.context = context;
        this.padding = padding;

        // The styled attributes must be recycled after the drawable is read, because TypedArray
        // instances are pooled.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }


    /**
     * Converts through the display density, so at density 2.0 a padding of 16 dp becomes 32 px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public void setOrientation(int orientation) {
        // Anything other than the two LinearLayoutManager constants is rejected, so onDraw only
        // ever takes one of its two branches.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    // Draws the dividers for the current orientation
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    // Reserves room for the divider after each item
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The bottom offset equals the drawable's height, so the space reserved here matches
            // the band drawVertical paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, inside the offset that
            // getItemOffsets reserved. The last visible child gets one too.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // Only the left edge is inset by the padding; the right edge stays at the parent's
            // inner padding.
            divider.setBounds(left+dpToPx(padding), top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // The vertical band is shortened by the padding at both ends, so a padding of 8 dp at
            // density 2 trims 16 px from the top and 16 px from the bottom.
            divider.setBounds(left, top+dpToPx(padding), right, bottom-dpToPx(padding));
            divider.draw(c);
        }
    }
}
