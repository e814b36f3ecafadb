// Stand-in for the Wear support library's FragmentGridPagerAdapter (android.support.wearable.view),
// which is not served: the app's grid adapters say how many rows and columns there are and build
// the fragment of a page; this base puts that fragment into the GridViewPager with the framework
// FragmentManager, and notifyDataSetChanged makes the pager rebuild the page it shows.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;

public abstract class FragmentGridPagerAdapter {

    private final FragmentManager fragmentManager;
    private GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** No background of its own: the pager's page is left plain. */
    public Drawable getBackgroundForPage(int row, int column) {
        return null;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showCurrentPage();
        }
    }

    void setPager(GridViewPager pager) {
        this.pager = pager;
    }

    void showPage(int containerId, int row, int column) {
        Fragment fragment = getFragment(row, column);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitNowAllowingStateLoss();
    }

    void removePage(int containerId) {
        Fragment shown = fragmentManager.findFragmentById(containerId);
        if (shown != null) {
            fragmentManager.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
    }
}
