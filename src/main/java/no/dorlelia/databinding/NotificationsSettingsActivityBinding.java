/*
 * Holds typed references to the views of the notifications settings layout, together with the
 * NotificationsActivity bound to it. The static inflate methods create the layout through
 * ViewDataBinding.inflateInternal, and the bind methods attach to a view that is already inflated;
 * both return an instance of a concrete subclass. The non-deprecated overloads just pass
 * DataBindingUtil's default component to the deprecated ones. The protected constructor receives
 * every view already looked up, so the public fields are final for the life of the binding. The
 * activity is stored through the abstract setViewModel and read back with getViewModel.
 */
package no.dorlelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import no.dorlelia.activity.settings.NotificationsActivity;

public abstract class NotificationsSettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat baggageSwitch;

  @NonNull
  public final SwitchCompat cancelSwitch;

  @NonNull
  public final SwitchCompat checkInSwitch;

  @NonNull
  public final SwitchCompat delaySwitch;

  @NonNull
  public final SwitchCompat gateSwitch;

  @NonNull
  public final SwitchCompat isosSwitch;

  @NonNull
  public final LinearLayout listNotificationSetting;

  @NonNull
  public final SwitchCompat onOffSwitch;

  @NonNull
  public final View progressLayout;

  @NonNull
  public final TextView textNotificationInfo;

  @NonNull
  public final View toolbar;

  @NonNull
  public final View touchLayout;

  @Bindable
  protected NotificationsActivity mViewModel;

  /**
   * _localFieldCount is handed unchanged to ViewDataBinding; the subclass in this package passes
   * 0. The view parameters are in alphabetical order, not in the order the views appear in the
   * layout.
   */
  protected NotificationsSettingsActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat baggageSwitch, SwitchCompat cancelSwitch,
      SwitchCompat checkInSwitch, SwitchCompat delaySwitch, SwitchCompat gateSwitch,
      SwitchCompat isosSwitch, LinearLayout listNotificationSetting, SwitchCompat onOffSwitch,
      View progressLayout, TextView textNotificationInfo, View toolbar, View touchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baggageSwitch = baggageSwitch;
    this.cancelSwitch = cancelSwitch;
    this.checkInSwitch = checkInSwitch;
    this.delaySwitch = delaySwitch;
    this.gateSwitch = gateSwitch;
    this.isosSwitch = isosSwitch;
    this.listNotificationSetting = listNotificationSetting;
    this.onOffSwitch = onOffSwitch;
    this.progressLayout = progressLayout;
    this.textNotificationInfo = textNotificationInfo;
    this.toolbar = toolbar;
    this.touchLayout = touchLayout;
  }

  /**
   * Abstract, so the concrete binding decides what storing the activity involves; the
   * implementation in this package only assigns mViewModel.
   */
  public abstract void setViewModel(@Nullable NotificationsActivity viewModel);

  @Nullable
  public NotificationsActivity getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; when attachToRoot is true, the inflated view is added to root as
   * well as returned.
   */
  @NonNull
  public static NotificationsSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationsSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource id fixes which layout is inflated; component may be null.
    return ViewDataBinding.<NotificationsSettingsActivityBinding>inflateInternal(inflater, no.dorlelia.R.layout.notifications_settings_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static NotificationsSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationsSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NotificationsSettingsActivityBinding>inflateInternal(inflater, no.dorlelia.R.layout.notifications_settings_activity, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static NotificationsSettingsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationsSettingsActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind picks the binding by layout id, and the cast expects view to come from
    // notifications_settings_activity.
    return (NotificationsSettingsActivityBinding)bind(component, view, no.dorlelia.R.layout.notifications_settings_activity);
  }
}
