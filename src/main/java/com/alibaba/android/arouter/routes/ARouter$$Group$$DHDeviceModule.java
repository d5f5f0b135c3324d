/*
 * Fills the route table with this group's entries, keyed by path: seven providers and six pages.
 * Each path begins with the group name, and each entry carries that group name again as its own
 * group. The root loader maps the group key DHDeviceModule to this class. Two of the paths lead to
 * the same settings page class.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group DHDeviceModule (its pages and providers), by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$DHDeviceModule implements f_2 {
  /**
   * Each put uses the path as its key, so a second put of the same path would replace the first;
   * every path here is distinct.
   */
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    // The provider loader also registers this path and class, under the interface
    // app.devicehome.DeviceNavigator, so a lookup by that interface and a lookup by this path both
    // name the same class.
    atlas.put("/DHDeviceModule/provider/DeviceApiProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DeviceApiProvider", "/DHDeviceModule/provider/DeviceApiProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // The path says ApNet while the target class says ApDevice; the target string is what gets
    // loaded, so renaming the class means changing this string and not the path.
    atlas.put("/DHDeviceModule/provider/DHApNetProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.ApDeviceProvider", "/DHDeviceModule/provider/DHApNetProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // Here too the path and the target differ: the path names channel net, while the target is the
    // siren share provider; callers use the path, so it must stay as it is.
    atlas.put("/DHDeviceModule/provider/DHChannelNetProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DeviceSirenShareProvider", "/DHDeviceModule/provider/DHChannelNetProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DHDeviceModule/provider/DHDeviceNetProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DHDeviceNetProvider", "/DHDeviceModule/provider/DHDeviceNetProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // The target is the route provider, although the path names the device provider.
    atlas.put("/DHDeviceModule/provider/DHDeviceProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DeviceRouteProvider", "/DHDeviceModule/provider/DHDeviceProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DHDeviceModule/provider/DHDeviceSaaSProviderPath", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DHDeviceSaaSProvider", "/DHDeviceModule/provider/DHDeviceSaaSProviderPath", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // This target sits in the helper package rather than provider, and it is a navigation
    // implementation.
    atlas.put("/DHDeviceModule/provider/DeviceModuleHelperProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.helper.DeviceNavigationImpl", "/DHDeviceModule/provider/DeviceModuleHelperProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // Page targets are given as strings, so each class must exist under exactly this name for its
    // path to resolve.
    atlas.put("/DHDeviceModule/activity/SmartCruiseActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity", "/DHDeviceModule/activity/SmartCruiseActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DHDeviceModule/activity/TimeZoneSelectActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneSelectActivity", "/DHDeviceModule/activity/TimeZoneSelectActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DHDeviceModule/activity/LinkageListActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity", "/DHDeviceModule/activity/LinkageListActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DHDeviceModule/activity/VideoEncryptionActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity", "/DHDeviceModule/activity/VideoEncryptionActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // The device's detail page, which the home list's card opens for a recorder's device, is its settings page.
    atlas.put("/DHDeviceModule/activity/DeviceDetailActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity", "/DHDeviceModule/activity/DeviceDetailActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
    // This is the same class as the detail path above; changing only this target would send the
    // two paths to different pages.
    atlas.put("/DHDeviceModule/activity/DeviceSettingActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity", "/DHDeviceModule/activity/DeviceSettingActivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
  }
}
