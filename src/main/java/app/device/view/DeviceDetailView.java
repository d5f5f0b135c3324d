/*
 * Declares a device detail page: refresh and loading calls, a three-string credentials update, the
 * DHDevice, selected TagCategory items, an editable flag, an empty state and restoring from a
 * Bundle.
 */
package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device2.WeatherSettingPresenterImpl;
import device.iot.model.TagCategory;

import java.util.List;

import mvp.IntentPresenter;

/**
 * Extends IntentPresenter, so implementers must also supply every IntentPresenter method.
 */
public interface DeviceDetailView extends IntentPresenter {
   void refreshDevice();

   void updateCredentials(String first, String second, String third);

   void showLoading();

   void hideLoading();

   DHDevice getDevice();

   /**
    * Returns the nested AnimatorStartListener type of WeatherSettingPresenterImpl, which ties this
    * interface to that class.
    */
   WeatherSettingPresenterImpl.AnimatorStartListener getChannelPresenter();

   List<TagCategory> getSelectedItems();

   boolean isEditable();

   void showEmptyState();

   void restoreState(Bundle savedState);
}
