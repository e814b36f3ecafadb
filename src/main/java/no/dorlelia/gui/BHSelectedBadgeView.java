/*
 * Draws a white triangle over the upper-left half of the view and a grey diagonal line from the
 * top-right corner to the bottom-left corner, then lets the image view draw its image on top. init
 * builds the two paints from resources and creates one path object, and each onDraw rebuilds that
 * path from the current width and height.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import no.dorlelia.R;

public class BHSelectedBadgeView extends AppCompatImageView {
    private Paint trianglePaint;
    private Paint borderPaint;
    private Path trianglePath;

    public BHSelectedBadgeView(Context context) {
        super(context);
        init();
    }

    public BHSelectedBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BHSelectedBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        trianglePaint = new Paint();
        trianglePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trianglePaint.setColor(getResources().getColor(android.R.color.white));

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from a dimension resource and is already in pixels, as the canvas
        // expects.
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.bh_badge_stroke_width));
        borderPaint.setColor(getResources().getColor(R.color.grey));
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        trianglePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on every draw so the triangle follows size changes and segments from earlier
        // frames are not kept.
        trianglePath.reset();
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(getWidth(), 0);
        // The three corners (0,0), (width,0) and (0,height) make the triangle above the drawn
        // diagonal.
        trianglePath.lineTo(0, getHeight());
        trianglePath.close();

        canvas.drawPath(trianglePath, trianglePaint);
        canvas.drawLine(getWidth(),0,0,getHeight(), borderPaint);

        // Called last, so the image drawable lies above the triangle and the line.
        super.onDraw(canvas);
    }
}
