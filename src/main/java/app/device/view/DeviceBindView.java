/*
 * Declares a bind page: show or hide its dialog, set enabled and checked states, refresh or submit
 * the bind, read the DHDevice, and show a Fragment.
 */
package app.device.view;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import mvp.IntentPresenter;

public interface DeviceBindView extends IntentPresenter {
   void showBindDialog();

   void hideBindDialog();

   void setBindEnabled(boolean enabled);

   void refreshBind();

   void setBindChecked(boolean checked);

   void submitBind();

   DHDevice getDevice();

   void showFragment(Fragment fragment);
}
