/*
 * Gives a framework PreferenceActivity the app's AppCompat toolbar. An AppCompatDelegate, created
 * lazily, takes over the content view, menu inflater, title and support action bar. Each lifecycle
 * callback is passed on to it, so the delegate sees the same lifecycle as the activity. When
 * content is set, the toolbar inside the R.id.toolbar container becomes the action bar, and its up
 * arrow finishes the screen.
 */
package no.dorlelia.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import no.dorlelia.R;

/**
 * Framework PreferenceActivity with the app's toolbar: an AppCompatDelegate holds the content and
 * the support action bar, as AppCompatActivity does for BaseActivity. The toolbar is looked up in
 * the R.id.toolbar container of the current layout, and its up arrow closes the screen.
 */
public class BasePreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed and the delegate created before the framework
        // onCreate, so that views inflated afterwards go through AppCompat.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes into the delegate's content area, which lets the delegate own the decor
        // that the toolbar sits in.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each content change. A layout without the R.id.toolbar container gets no
        // support action bar.
        View v = findViewById(R.id.toolbar);
        if (v != null) {
            Toolbar toolbar = v.findViewById(R.id.toolbar_internal);
            getDelegate().setSupportActionBar(toolbar);
            ActionBar ab = getDelegate().getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen; other items go to the framework handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Created on the first call, which is the first line of onCreate, with no callback.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
