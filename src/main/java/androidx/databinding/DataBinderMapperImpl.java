// Hand-written stand-in for code the data binding compiler generates (not run in this build):
// maps the app's one binding layout, notifications_settings_activity, to its binding class.
package androidx.databinding;

import android.view.View;

import no.dorlelia.R;
import no.dorlelia.databinding.NotificationsSettingsActivityBindingImpl;

/** Looked up by DataBindingUtil as androidx.databinding.DataBinderMapperImpl. */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_NOTIFICATIONS_SETTINGS_ACTIVITY = "layout/notifications_settings_activity_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.notifications_settings_activity) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (TAG_NOTIFICATIONS_SETTINGS_ACTIVITY.equals(tag)) {
        return new NotificationsSettingsActivityBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for notifications_settings_activity is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (TAG_NOTIFICATIONS_SETTINGS_ACTIVITY.equals(tag)) {
      return R.layout.notifications_settings_activity;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // BR ids of the notifications_settings_activity layout: 0 is "_all", 1 is its viewModel variable.
    switch (id) {
      case 0:
        return "_all";
      case 1:
        return "viewModel";
      default:
        return null;
    }
  }
}
