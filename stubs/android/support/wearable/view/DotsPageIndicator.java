// Stand-in for the Wear support library's DotsPageIndicator (android.support.wearable.view), which
// is not served: a row of dots, one per column of the GridViewPager's current row, the current
// column's dot drawn in white and the others in grey. It follows the pager as its page listener.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private GridViewPager pager;
    private int columns;
    private int selectedColumn;

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 10 * density;
        selectedPaint.setColor(Color.WHITE);
        otherPaint.setColor(Color.GRAY);
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        Point current = pager.getCurrentItem();
        onPageSelected(current.y, current.x);
    }

    @Override
    public void onPageSelected(int row, int column) {
        FragmentGridPagerAdapter adapter = pager.getAdapter();
        columns = (adapter == null || adapter.getRowCount() == 0) ? 0 : adapter.getColumnCount(row);
        selectedColumn = column;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(columns, 1) * spacing);
        int height = (int) Math.ceil(spacing);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = (getWidth() - columns * spacing) / 2 + spacing / 2;
        float y = getHeight() / 2f;
        // Every dot is drawn and stays; the library's indicator also fades its dots out while the
        // pager is idle.
        for (int i = 0; i < columns; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, i == selectedColumn ? selectedPaint : otherPaint);
        }
    }
}
