// Stand-in for Google Maps' SupportMapFragment: an androidx Fragment whose view is a plain view
// listing the camera's target and each marker (icon and coordinates) as text, in place of a map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapTextView(inflater.getContext(), map);
        return map.view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    /**
     * Must be called on the main thread; the callback follows there, as with Google Maps.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts from any thread with no check, whereas Google Maps requires getMapAsync to be
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static class MapTextView extends View {
        private final GoogleMap map;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MapTextView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            density = context.getResources().getDisplayMetrics().density;
            textPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
            textPaint.setTextSize(16 * density);
            setBackgroundColor(Color.rgb(0xE3, 0xEE, 0xD9));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float pad = 12 * density;
            float row = 40 * density;
            float y = pad;
            if (map.cameraTarget != null) {
                canvas.drawText("Map centre " + format(map.cameraTarget), pad, y + row / 2, textPaint);
                y += row;
            }
            for (MarkerOptions marker : map.markers) {
                float x = pad;
                if (marker.getIcon() != null) {
                    Drawable icon = getContext().getDrawable(marker.getIcon().getResourceId());
                    int size = (int) (row - 8 * density);
                    icon.setBounds((int) x, (int) y, (int) x + size, (int) y + size);
                    icon.draw(canvas);
                    x += size + pad;
                }
                canvas.drawText(format(marker.getPosition()), x, y + row / 2, textPaint);
                y += row;
            }
        }

        private static String format(LatLng point) {
            return String.format(Locale.US, "%.5f, %.5f", point.latitude, point.longitude);
        }
    }
}
