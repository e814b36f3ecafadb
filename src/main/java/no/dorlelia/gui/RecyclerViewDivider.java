/*
 * Item decoration that reserves a gap under each list row and paints a drawable into it.
 * getItemOffsets adds a fixed bottom gap read from a dimension resource. onDraw walks the
 * currently attached children and draws the divider from each child's bottom-margin edge across
 * the list's width inside its horizontal padding.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import no.dorlelia.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int dividerHeight;
    private final Context context;

    public RecyclerViewDivider(Context context, @DrawableRes int dividerResId) {
        this.context = context;
        this.divider = context.getResources().getDrawable(dividerResId);
        // The cast truncates the resource's pixel value, so a dimension of 1.75px reserves a 1px
        // gap.
        this.dividerHeight = (int) context.getResources().getDimension(R.dimen.recycler_view_divider_height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            // The painted height comes from the drawable's own intrinsic height and is independent
            // of dividerHeight, the gap reserved in getItemOffsets.
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets this gap below it.
        outRect.bottom = dividerHeight;
    }
}
