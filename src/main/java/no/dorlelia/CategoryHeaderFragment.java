/*
 * Shows one row's header card in a grid pager: the current category's label between the labels of
 * the rows above and below it, all built from three class-name arguments. A tap or a leftward
 * swipe opens the detail activity for the current type. A tap on the Info row instead moves the
 * pager to column 1 of that row. Touches go both to a gesture detector, which drives the scroll
 * and fling callbacks below, and on to the view's normal click handling. The detailsStarted flag
 * is cleared in onDown and set by whichever of scroll or fling fires first, so one gesture opens
 * details through them at most once.
 */
package no.dorlelia;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import no.dorlelia.dto.Info;

import timber.log.Timber;

public class CategoryHeaderFragment extends Fragment
        implements GestureDetector.OnGestureListener {
    private TextView previous, current, next, lastUpdate;
    /**
     * Class name of this row's type, used by the click check and passed on as the extra in
     * startDetails.
     */
    private String currentType;

    /**
     * These keys carry fully qualified class names; a missing previous or next key leaves that
     * label empty.
     */
    public static final String ARG_PREVIOUS_TYPE = "previousType";
    public static final String ARG_CURRENT_TYPE = "currentType";
    public static final String ARG_NEXT_TYPE = "nextType";

    private GestureDetectorCompat touchDetector;
    // Set once a gesture has opened the details, so the rest of that gesture opens nothing more
    private boolean detailsStarted;

    public CategoryHeaderFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_header_fragment, container, false);

        // This fragment is the listener, so the detector calls back onDown, onScroll and onFling
        // below.
        touchDetector = new GestureDetectorCompat(getActivity(), this);
        final FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction();

        previous = rootView.findViewById(R.id.previousType);
        current = rootView.findViewById(R.id.currentType);
        next = rootView.findViewById(R.id.nextType);

        String prev = getArguments().getString(ARG_PREVIOUS_TYPE);
        String curr = getArguments().getString(ARG_CURRENT_TYPE);
        String next = getArguments().getString(ARG_NEXT_TYPE);
        currentType = curr;
        previous.setText(getPrettyTypeName(prev));
        current.setText(getPrettyTypeName(curr));
        this.next.setText(getPrettyTypeName(next));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the Info row moves the host's pager to column 1 of that row instead of
                // starting details.
                if (currentType != null && currentType.equals(Info.class.getName())) {
                    GridViewPager pager = getActivity().findViewById(R.id.pager);
                    pager.setCurrentItem(pager.getCurrentItem().y, 1);
                } else {
                    startDetails();
                }
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Timber.w("toooouhceee");
                touchDetector.onTouchEvent(event);
                // Returning false lets the view's own touch handling continue, which is what still
                // delivers the click listener above; the detector only observes the events.
                return false;
            }
        });

        fragmentManager.executePendingTransactions();

        return rootView;
    }

    private void startDetails() {

        // Passes this row's class name as "startType"; the no-animation flag combined with the
        // fade override replaces the default transition with a fade.
        Intent intent = new Intent(getActivity(), CategoryDisplayActivityByType.class);
        intent.putExtra("startType", currentType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Maps a fully qualified class name to a localized label. Null gives an empty string, and any
     * unlisted name is returned unchanged, so "x.Y" shows as "x.Y".
     */
    private String getPrettyTypeName(String type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "no.dorlelia.model.Flight":
                return getString(R.string.my_trips);
            case "no.dorlelia.model.HotelStay":
                return getString(R.string.hotel);
            case "no.dorlelia.model.CarRental":
                return getString(R.string.car);
            case "no.dorlelia.model.Rail":
                return getString(R.string.rail);
            case "no.dorlelia.dto.Info":
                return getString(R.string.info);
        }
        return type;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Timber.w("onScroll: " + distanceX + ", " + distanceY);
        // distanceX is the previous x minus the current x, so a positive value means the finger
        // moved left. The path must also be mostly horizontal; for example, a distanceX of 6
        // allows |distanceY| up to just under 2.
        if (!detailsStarted && distanceX > 2 && Math.abs(distanceY) < (Math.abs(distanceX) / 3)) {
            detailsStarted = true;
            startDetails();
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts with onDown, so clearing the flag here rearms the scroll and fling
        // triggers for the new gesture.
        detailsStarted = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY) {
        Timber.w("onFling: " + velocityX + ", " + velocityY);
        float deltaX, deltaY;
        // deltaX is the end x minus the start x, so a negative value is a leftward fling.
        deltaY = evt2.getY() - evt1.getY();
        deltaX = evt2.getX() - evt1.getX();
        // Needs a mainly horizontal move of over 50 pixels at more than 50 pixels per second. For
        // example, moving from x 200 to x 120 gives a deltaX of -80, which passes if |deltaY| is
        // below 80.
        if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 50 && Math.abs(velocityX) > 50) {
            // The flag stops a fling from opening details again when onScroll already did so in
            // the same gesture.
            if (deltaX < 0 && !detailsStarted) {
                detailsStarted = true;
                this.startDetails();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
