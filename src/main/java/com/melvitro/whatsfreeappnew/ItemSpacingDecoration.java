/*
 * Converts the spacing from dp to whole pixels once, then gives every item that many pixels on all
 * four sides.
 */
package com.melvitro.whatsfreeappnew;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts the given spacing, in dp, around each item of a list or grid. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context, float dp) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Offsets add up between neighbours: with 4 dp at density 2, each side gets 8 px and two
        // adjacent items sit 16 px apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
