/*
 * Fragment-hosting base activity that only adds a warning-level Timber log entry on each creation.
 */
package no.dorlelia.activity.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import timber.log.Timber;

public class BaseFragmentActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.w("onCreate");
  }
}
