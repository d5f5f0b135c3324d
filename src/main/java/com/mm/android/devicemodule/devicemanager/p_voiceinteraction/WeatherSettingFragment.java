/*
 * Edits the weather location of a device. afterViewBind restores the presenter from the arguments,
 * disables the save icon and both entries for shared devices, hides the loading view after 100 ms
 * and refreshes the device. The search entry opens a reused LocationPickerPopup filled from
 * getSelectedItems and preset to the stored province, city and district. The confirmed names go
 * back to the presenter through updateCredentials. The intime entry asks for fine location before
 * calling showEmptyState, and leaving with pending edits first asks for confirmation.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import app.device.view.DeviceDetailView;
import app.device.view.ResultView;

import device.iot.model.TagCategory;

import app.device2.WeatherSettingPresenterImpl;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;

import java.util.List;

import screen.ScreenUtils;

public class WeatherSettingFragment<T extends DeviceDetailView> extends BaseManagerFragment<T>
		implements ResultView, View.OnClickListener, CommonTitle.OnTitleClickListener, LocationPickerPopup.OnAddressChangeListener {
	private LocationPickerPopup locationPicker = null;
	protected CommonTitle commonTitle;
	private LCAlertDialog unsavedDialog;
	private TextView searchView;
	private ImageView intimeView;

	@Override
	protected View initTitle(View view) {
		commonTitle = view.findViewById(R.id.title);
		commonTitle.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save,
				R.string.device_manager_weather_setting);
		commonTitle.setOnTitleClickListener(this);
		return commonTitle;
	}

	@Override
	public void afterViewBind(View rootView, Bundle savedInstanceState) {
		super.afterViewBind(rootView, savedInstanceState);
		initWeatherData();
	}

	@Override
	public void bindView(View rootView) {
		super.bindView(rootView);
		initViews(rootView);
	}

	@Override
	public void onLazyLoad() {
		presenter = (T) new WeatherSettingPresenterImpl<>(this);
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_device_weather_setting;
	}

	@Override
	public void showResultMessage(String message) {
		// Writes the presenter's message into the search entry.
		searchView.setText(message);
	}

	@Override
	public void setResult() {
		if (getActivity() != null) {
			// Reports result code 30001 without an intent; nothing is set when the fragment has no
			// activity.
			getActivity().setResult(30001);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press, so VoiceInteractionActivity neither pops nor
		// finishes while the dialog asks; with no pending edits the base class decides.
		if (((DeviceDetailView)presenter).isEditable()) {
			showUnsavedDialog();
		} else {
			return super.onBackPressed();
		}
		return true;
	}

	@Override
	public void onTitleClick(int position) {
		switch (position) {
			case 0:
				// Goes through the activity's back handling so the unsaved-changes check in
				// onBackPressed also applies to the title icon.
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				break;

			// Save icon. It is hidden for shared devices in initWeatherData.
			case 2:
				((DeviceDetailView)presenter).showLoading();
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cam_local_search) {
			if (ScreenUtils.isFastDoubleClick()) {
				return;
			}
			showLocationPicker();
		} else if (id == R.id.cam_local_intime) {
			if (ScreenUtils.isFastDoubleClick()) {
				return;
			}
			checkLocationPermission();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a visible dialog so it does not outlive the fragment.
		dismissDialog();
	}

	/**
	 * restoreState must run first because every later call reads the device it loads.
	 */
	protected void initWeatherData() {
		((DeviceDetailView)presenter).restoreState(getArguments());

		// Shared devices get a read-only page: the save icon is hidden and both entries are
		// disabled.
		if (((DeviceDetailView)presenter).getDevice().isShare()) {
			commonTitle.setIconVisible(false, 2);
			ScreenUtils.setEnabled(false, searchView, intimeView);
		}

		// The hide is posted 100 ms later on the current thread's looper rather than run at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((DeviceDetailView)presenter).hideLoading();
			}
		}, 100);

		((DeviceDetailView)presenter).refreshDevice();
	}

	protected void initViews(View rootView) {
		searchView = rootView.findViewById(R.id.cam_local_search);
		intimeView = rootView.findViewById(R.id.cam_local_intime);

		searchView.setOnClickListener(this);
		intimeView.setOnClickListener(this);
	}
	
	private void showUnsavedDialog() {
		if (getActivity() == null) {
			return;
		}

		// Any earlier dialog is closed first so only one is shown.
		dismissDialog();
		unsavedDialog = new LCAlertDialog.Builder(getActivity()).setMessage(R.string.device_manager_not_saved_tip).setPositiveButton(
						R.string.device_manager_exit, new LCAlertDialog.OnClickListener() {
					@Override
					public void onClick(LCAlertDialog dialog, int which, boolean checked) {
						// Pops when this page was pushed on the back stack, e.g. from the speech
						// page; when the activity opened straight to this page there is no entry,
						// so the activity finishes.
						if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
							getActivity().getSupportFragmentManager().popBackStack();
						} else {
							getActivity().finish();
						}
					}
				}).setNegativeButton(R.string.common_cancel, null).create();

		unsavedDialog.show(getActivity().getSupportFragmentManager(), "");
	}

	private void checkLocationPermission() {
		if (getActivity() == null) {
			return;
		}

		// Only a grant is handled; when the request is denied nothing happens.
		if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
			((DeviceDetailView)presenter).showEmptyState();
		} else {
			PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
				@Override
				public void onGranted() {
					((DeviceDetailView)presenter).showEmptyState();
				}
			});
		}
	}

	private void dismissDialog() {
		// The reference is cleared only when the dialog was visible.
		if (unsavedDialog != null && unsavedDialog.isVisible()) {
			unsavedDialog.dismissAllowingStateLoss();
			unsavedDialog = null;
		}
	}

	private void showLocationPicker() {
		// The popup is built once and reused; its address list is refreshed on every open.
		if (locationPicker == null) {
			locationPicker = new LocationPickerPopup(getActivity());
			locationPicker.setOnAddressChangeListener(this);
		}
		List<TagCategory> addresses = ((DeviceDetailView)presenter).getSelectedItems();
		// With a null or empty address list the picker is not shown at all.
		if (addresses != null && !addresses.isEmpty()) {
			locationPicker.setAddresses(addresses);
			// Without a stored province it preselects the province from the
			// device_manager_zhejiang string with empty city and district, so only the province
			// wheel moves.
			if (TextUtils.isEmpty(((DeviceDetailView)presenter).getChannelPresenter().getProvince())) {
				locationPicker.selectAddress(
						getString(R.string.device_manager_zhejiang), "", "");
			} else {
				locationPicker.selectAddress(((DeviceDetailView)presenter).getChannelPresenter().getProvince(),
						((DeviceDetailView)presenter).getChannelPresenter().getCity(),
						((DeviceDetailView)presenter).getChannelPresenter().getDistrict());
			}
			locationPicker.show(getView());
		}
	}

	/**
	 * Any of the three names may be null when the picker could not resolve that level.
	 */
	@Override
	public void onAddressChanged(String province, String city, String district) {
		((DeviceDetailView)presenter).updateCredentials(province, city, district);
	}
}
