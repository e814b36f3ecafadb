package no.dorlelia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import no.dorlelia.R;
import no.dorlelia.common.DateUtil;

/**
 * Month calendar drawn on a Canvas: the month's name, the weekday names and the days in a grid of
 * seven columns. A tap on a day sets that date into cal. Days before newTodayDate are greyed out
 * and cannot be picked.
 */
public class MonthView extends View {

    /**
     * The picked day. Callers read it, replace it or share it with their own objects, so a tap
     * changes its date in place and the time of day is kept.
     */
    public Calendar cal = Calendar.getInstance();

    /**
     * The first day that can be picked; today unless a caller sets another day.
     */
    public Calendar newTodayDate = Calendar.getInstance();

    /**
     * First day of the month on screen.
     */
    private final Calendar month = Calendar.getInstance();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Title row, weekday row and up to six weeks.
     */
    private static final int ROWS = 8;
    private static final int COLUMNS = 7;

    public MonthView(Context context) {
        super(context);
        init();
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        month.set(Calendar.DAY_OF_MONTH, 1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.berg_hansen_blue));
    }

    /**
     * Shows the month of the given time.
     */
    public void GoToDate(long millis) {
        month.setTimeInMillis(millis);
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public void nextMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
    }

    public void previousMonth() {
        month.add(Calendar.MONTH, -1);
        invalidate();
    }

    /**
     * Empty cells before the 1st, counted from the locale's first day of the week.
     */
    private int firstCellOffset() {
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + COLUMNS) % COLUMNS;
    }

    private static int dayNumber(int year, int monthOfYear, int day) {
        return year * 10000 + monthOfYear * 100 + day;
    }

    private static int dayNumber(Calendar c) {
        return dayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private boolean isBeforeFirstDay(int day) {
        return newTodayDate != null
                && dayNumber(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day) < dayNumber(newTodayDate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        textPaint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
        float baseline = (cellHeight - textPaint.ascent() - textPaint.descent()) / 2;

        // Title
        textPaint.setColor(getResources().getColor(R.color.u_dark_blue));
        textPaint.setFakeBoldText(true);
        canvas.drawText(DateUtil.getMonthNameFromNumber(month.get(Calendar.MONTH), getContext()) + " " + month.get(Calendar.YEAR),
                getWidth() / 2f, baseline, textPaint);

        // Weekday names
        textPaint.setColor(getResources().getColor(R.color.grey));
        for (int column = 0; column < COLUMNS; column++) {
            int dayOfWeek = (month.getFirstDayOfWeek() - 1 + column) % COLUMNS + 1;
            String name = DateUtil.getDayNameFromNumber(dayOfWeek, getContext());
            canvas.drawText(name.length() > 3 ? name.substring(0, 3) : name,
                    cellWidth * column + cellWidth / 2, cellHeight + baseline, textPaint);
        }
        textPaint.setFakeBoldText(false);

        // Days
        int offset = firstCellOffset();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = dayNumber(cal);
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float left = cellWidth * (cell % COLUMNS);
            float top = cellHeight * (2 + cell / COLUMNS);
            if (dayNumber(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day) == selected) {
                canvas.drawCircle(left + cellWidth / 2, top + cellHeight / 2, Math.min(cellWidth, cellHeight) / 2 - 2, selectedPaint);
                textPaint.setColor(getResources().getColor(R.color.white));
            } else if (isBeforeFirstDay(day)) {
                textPaint.setColor(getResources().getColor(R.color.grey));
            } else {
                textPaint.setColor(getResources().getColor(R.color.u_black));
            }
            canvas.drawText(String.valueOf(day), left + cellWidth / 2, top + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 2;
            int day = row * COLUMNS + column - firstCellOffset() + 1;
            if (row >= 0 && column < COLUMNS && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)
                    && !isBeforeFirstDay(day)) {
                cal.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                invalidate();
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
