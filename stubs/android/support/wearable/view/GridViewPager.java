// Stand-in for the Wear support library's GridViewPager (android.support.wearable.view), which is
// not served: a container that shows the adapter's fragment for the current row and column, moves
// between columns on a horizontal fling and between rows on a vertical one, and tells its page
// listener (the dots indicator) which page is shown.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int row, int column);
    }

    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentRow;
    private int currentColumn;
    private final GestureDetector flingDetector;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || adapter == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    // finger to the left shows the next column
                    setCurrentItem(currentRow, currentColumn + (dx < 0 ? 1 : -1));
                } else {
                    // a new row starts at its first column
                    setCurrentItem(currentRow + (dy < 0 ? 1 : -1), 0);
                }
                return true;
            }
        });
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setPager(null);
        }
        this.adapter = adapter;
        adapter.setPager(this);
        currentRow = 0;
        currentColumn = 0;
        showCurrentPage();
    }

    public FragmentGridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int row, int column) {
        currentRow = row;
        currentColumn = column;
        showCurrentPage();
    }

    /** x is the column, y the row. */
    public Point getCurrentItem() {
        return new Point(currentColumn, currentRow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The pages keep getting every event (taps, their own swipes); the pager only watches.
        flingDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    /** Called by the adapter's notifyDataSetChanged and on every page change. */
    void showCurrentPage() {
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        if (rows == 0) {
            currentRow = 0;
            currentColumn = 0;
            adapter.removePage(getId());
            return;
        }
        currentRow = Math.max(0, Math.min(currentRow, rows - 1));
        int columns = adapter.getColumnCount(currentRow);
        currentColumn = Math.max(0, Math.min(currentColumn, columns - 1));

        setBackground(adapter.getBackgroundForPage(currentRow, currentColumn));
        adapter.showPage(getId(), currentRow, currentColumn);
        if (listener != null) {
            listener.onPageSelected(currentRow, currentColumn);
        }
    }
}
