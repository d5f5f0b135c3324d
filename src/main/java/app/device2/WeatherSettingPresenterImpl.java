/*
 * Keeps two copies of the device's weather area: saved, the one the cloud holds, and picked, the
 * one the page shows. refreshDevice reads the "weatherArea" ability as "province/city/district"
 * into saved and resets picked to it. The area list (getSelectedItems) and the phone's location
 * (showEmptyState) replace picked through updateCredentials, and showLoading writes picked to the
 * cloud and copies it into saved on success. restoreState must find the device first, since the
 * load and the save both read its id. Each background task posts message 1 with its result or
 * message 2 on failure to a LoadingViewHandler.
 */
package app.device2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.base.BasePresenter2;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import app.device.DeviceManagerModel;
import app.device.view.DeviceDetailView;
import app.device.view.ResultView;
import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import device.iot.model.TagCategory;
import handler.LoadingViewHandler;
import task.TaskRunner;

/**
 * 天气设置: the device's weather area (province, city, district) as the cloud keeps it. The page picks another
 * one from the area list (assets/weather_areas.json) or from the phone's location, and saves it; it is
 * unsaved (editable) while the picked area differs from the kept one.
 */
public class WeatherSettingPresenterImpl<T extends ResultView> extends BasePresenter2<T> implements DeviceDetailView {
    /**
     * Both the name of the ability asked for and the key read back from the returned device map.
     */
    static final String WEATHER_AREA = "weatherArea";
    private final DeviceManagerModel model = new DeviceManagerModel();
    /**
     * The area the cloud holds, as last loaded or saved; isEditable compares picked against it.
     */
    private final AnimatorStartListener saved = new AnimatorStartListener();
    /**
     * The area shown and edited on the page; getChannelPresenter hands out this same instance, not
     * a copy.
     */
    private final AnimatorStartListener picked = new AnimatorStartListener();
    /**
     * Null until restoreState finds it; refreshDevice and showLoading dereference it.
     */
    private DHDevice device;
    /**
     * Null until the first getSelectedItems call, then cached for the presenter's life.
     */
    private List<TagCategory> areas;

    /** An area: a province, its city and district (empty where not chosen). */
    public static class AnimatorStartListener {
        /**
         * Never null, because set turns a null part into "", so same and label need no null
         * checks.
         */
        private String province = "";
        private String city = "";
        private String district = "";

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        void set(String province, String city, String district) {
            this.province = province == null ? "" : province;
            this.city = city == null ? "" : city;
            this.district = district == null ? "" : district;
        }

        /**
         * Part-by-part exact, case-sensitive comparison; two areas left unchosen ("", "", "")
         * count as the same.
         */
        boolean same(AnimatorStartListener other) {
            return province.equals(other.province) && city.equals(other.city) && district.equals(other.district);
        }

        /**
         * Joins the non-empty parts with single spaces, so ("A", "B", "") gives "A B" and an empty
         * area gives "".
         */
        String label() {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{province, city, district}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
            return text.toString();
        }
    }

    public WeatherSettingPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // A null bundle leaves device as it was, so on a first start it stays null.
            device = model.findDevice(savedState.getString("device_id"));
        }
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /** Loads the kept area ("province/city/district"; none kept reads as no area). */
    @Override
    public void refreshDevice() {
        getView().showLoading();
        // The id is read here on the calling thread, so the background task never reads the device
        // field.
        final String deviceId = device.getDeviceId();
        final LoadingViewHandler<T> handler = new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    // The limit -1 keeps trailing empty parts: "A/B/" splits into "A", "B", "". A
                    // null result becomes "", which splits into one part, so saved keeps its old
                    // value.
                    String[] parts = (msg.obj == null ? "" : (String) msg.obj).split("/", -1);
                    if (parts.length == 3) {
                        saved.set(parts[0], parts[1], parts[2]);
                    }
                    // Any unsaved pick is dropped, so after a load picked equals saved and
                    // isEditable is false.
                    picked.set(saved.province, saved.city, saved.district);
                    getView().showResultMessage(picked.label());
                } else {
                    getView().showToast(R.string.mobile_common_bec_common_timeout);
                }
            }
        };
        TaskRunner.submit("getWeatherAreaAsync", new FailHandlingTask<String>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                // Only the weatherArea ability is requested. A device map without that key yields
                // a null result, which the handler treats as no area.
                return HttpErrors.success(ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId,
                        Collections.singletonList(WEATHER_AREA), null, 15000).getDeviceMap().get(WEATHER_AREA));
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                // After the base failure handling, message 2 tells the handler to show the timeout
                // toast.
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onSuccess(HttpResponse<String> result) {
                handler.obtainMessage(1, result.data()).sendToTarget();
            }
        }.setShowFailureMessageAlias(false));
    }

    /** The picked area (not yet saved). */
    @Override
    public void updateCredentials(String first, String second, String third) {
        // Replaces only picked; nothing is saved until showLoading, so isEditable turns true when
        // this differs from saved.
        picked.set(first, second, third);
        getView().showResultMessage(picked.label());
    }

    /** Saves the picked area (the title's save); the page's result tells the settings page it changed. */
    @Override
    public void showLoading() {
        getView().showLoading();
        // Sends picked's three parts, with "" as the fifth argument. saved changes only when the
        // handler gets what 1 with TRUE.
        model.setDeviceAddress(device.getDeviceId(), picked.province, picked.city, picked.district, "", new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Copying picked into saved makes isEditable false again until the next pick.
                    saved.set(picked.province, picked.city, picked.district);
                    getView().setResult();
                    getView().showToast(R.string.device_manager_save_success);
                } else {
                    // On failure saved is untouched, so the page stays editable and the save can
                    // be retried.
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        getView().dismissLoading();
    }

    @Override
    public AnimatorStartListener getChannelPresenter() {
        return picked;
    }

    /** The areas to pick from, read once from the app's area list. */
    @Override
    public List<TagCategory> getSelectedItems() {
        if (areas == null) {
            // try-with-resources closes the reader whether or not parsing succeeds.
            try (Reader reader = new InputStreamReader(getView().getContext().getAssets().open("weather_areas.json"), StandardCharsets.UTF_8)) {
                areas = new Gson().fromJson(reader, new TypeToken<List<TagCategory>>() { }.getType());
            } catch (Exception e) {
                // A missing asset or unparsable JSON caches an empty list, so later calls do not
                // retry the read.
                areas = Collections.emptyList();
            }
        }
        return areas;
    }

    @Override
    public boolean isEditable() {
        // True exactly while the picked area differs from the one last loaded or saved.
        return !picked.same(saved);
    }

    /** Picks the area of the phone's last known location, named by the geocoder. */
    @Override
    public void showEmptyState() {
        // Captured for the background task, which needs a Context for the location service and the
        // geocoder.
        final Context context = getView().getContext();
        final LoadingViewHandler<T> handler = new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    Address address = (Address) msg.obj;
                    // Admin area, locality and sub-locality become province, city and district;
                    // any part the geocoder leaves null becomes "" in set.
                    updateCredentials(address.getAdminArea(), address.getLocality(), address.getSubLocality());
                } else {
                    getView().showToast(R.string.device_manager_location_failed);
                }
            }
        };
        getView().showLoading();
        TaskRunner.submit("getLocationAreaAsync", new FailHandlingTask<Address>() {
            @Override
            public HttpResponse<Address> onBackground() throws Exception {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // The GPS fix is preferred; the network provider's last fix is used only when GPS
                // has none.
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // Asks the geocoder for at most one address; with no fix at all, found stays null.
                List<Address> found = location == null ? null
                        : new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found == null || found.isEmpty()) {
                    // Missing fixes and empty geocoder results go through onException like any
                    // other thrown error, ending in the location-failed toast.
                    throw new IllegalStateException("no location");
                }
                return HttpErrors.success(found.get(0));
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onSuccess(HttpResponse<Address> result) {
                handler.obtainMessage(1, result.data()).sendToTarget();
            }
        }.setShowFailureMessageAlias(false));
    }
}
