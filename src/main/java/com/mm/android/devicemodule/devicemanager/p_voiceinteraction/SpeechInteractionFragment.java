/*
 * Shows the voice-interaction settings page of a device: a data-bound switch item plus entries for
 * weather settings and video messages. onLazyLoad creates the presenter, and bindView finds and
 * wires the entry views. afterViewBind then restores the presenter from the fragment arguments
 * before binding a SpeechInteractionItemPresenter to the switch layout. The two entries start
 * disabled and follow updateSettingsEnabled; tapping one adds a child fragment to the activity's
 * R.id.comment container on the back stack. The switch value goes back to the calling activity
 * through setSpeechInteractionResult.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import app.device.view.DeviceInfoPage;
import app.device.view.ToggleView;

import adapter.SpeechInteractionItemPresenter;

import presenters.SpeechInteractionPresenterImpl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.IncludeDeviceSubSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;

import screen.ScreenUtils;

import authority.ChannelRecordAuthority;

public class SpeechInteractionFragment<T extends DeviceInfoPage> extends BaseManagerFragment<T>
		implements ToggleView, View.OnClickListener, CommonTitle.OnTitleClickListener {
	protected View rootView;
	protected TextView weatherSettingView;
	protected TextView videoMessageView;

	@Override
	protected View initTitle(View view) {
		CommonTitle title = view.findViewById(R.id.title);
		title.initView(R.drawable.mobile_common_title_back,
				0,
				R.string.device_manager_voice_interaction);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	public void afterViewBind(View rootView, Bundle savedInstanceState) {
		super.afterViewBind(rootView, savedInstanceState);
		initPresenter();
	}

	@Override
	public void bindView(View rootView) {
		super.bindView(rootView);
		this.rootView = rootView;
		initViews(rootView);
	}

	@Override
	public void onLazyLoad() {
		// Every other method casts this presenter to DeviceInfoPage and calls it, so it must be
		// assigned here before initPresenter or updateSettingsEnabled run.
		presenter = (T) new SpeechInteractionPresenterImpl<>(this);
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_speech_interaction;
	}

	@Override
	public void setSpeechInteractionResult(boolean isDefault) {
		// 返回当前开关值
		if (getActivity() != null) {
			// Uses result code 30002 with the switch state under SPEECH_INTERACTION_ENABLE;
			// nothing is set when the fragment has no activity.
			Intent intent = new Intent();
			intent.putExtra("SPEECH_INTERACTION_ENABLE",
					isDefault);
			getActivity().setResult(
					30002,
					intent);
		}
	}

	@Override
	public void updateSettingsEnabled(boolean isOpen) {
		// An entry is enabled only when the switch is on and ChannelRecordAuthority does not
		// restrict the device; e.g. switch on but device restricted leaves both entries disabled.
		ScreenUtils.setEnabled(isOpen && !ChannelRecordAuthority.isRestricted(((DeviceInfoPage) presenter).getDevice()),
				weatherSettingView);
		ScreenUtils.setEnabled(isOpen && !ChannelRecordAuthority.isRestricted(((DeviceInfoPage) presenter).getDevice()),
				videoMessageView);
	}

	@Override
	public void onTitleClick(int position) {
		// Only position 0, the back icon, is handled; it finishes the whole activity instead of
		// popping a back-stack entry.
		switch (position) {
			case 0:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.weather_setting) {
			// Fast repeat taps are dropped so a burst of taps adds only one child fragment.
			if (ScreenUtils.isFastDoubleClick()) {
				return;
			}
			openWeatherSetting();
		} else if (id == R.id.video_message_setting) {
			if (ScreenUtils.isFastDoubleClick()) {
				return;
			}
			openVideoMessage();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the binding made in initPresenter; getBinding returns null when nothing was
		// bound, hence the check.
		IncludeDeviceSubSettingItemBinding binding = DataBindingUtil.getBinding(
				rootView.findViewById(R.id.speech_interaction));
		if (binding != null) {
			binding.unbind();
		}
	}

	protected void openVideoMessage() {
		if (getActivity() == null) {
			return;
		}

		// Added over this fragment rather than replacing it, and put on the back stack so back
		// returns to this page; the four animations cover enter, exit, pop enter and pop exit.
		VideoMessageFragment fragment = new VideoMessageFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in,
						R.anim.slide_right_back_out)
				.add(R.id.comment, fragment)
				.addToBackStack(null)
				.commit();
	}

	protected void openWeatherSetting() {
		if (getActivity() == null) {
			return;
		}

		Fragment fragment = new WeatherSettingFragment<>();
		Bundle bundle = new Bundle();
		// Only the device id is passed; WeatherSettingFragment restores its presenter from these
		// arguments.
		bundle.putString("device_id", ((DeviceInfoPage) presenter).getDevice().getDeviceId());
		fragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in,
						R.anim.slide_right_back_out)
				.add(R.id.comment, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * restoreState runs first so getDevice returns the device from the arguments when the item
	 * presenter is built; the item presenter is set on the binding before init is called with the
	 * same arguments.
	 */
	protected void initPresenter() {
		((DeviceInfoPage) presenter).restoreState(getArguments());

		SpeechInteractionItemPresenter speechPresenter =
				new SpeechInteractionItemPresenter<>(this, ((DeviceInfoPage) presenter).getDevice());
		IncludeDeviceSubSettingItemBinding binding = DataBindingUtil.bind(
				rootView.findViewById(R.id.speech_interaction));
		if (binding != null) {
			binding.setPresenter(speechPresenter);
		}
		speechPresenter.init(getArguments());
	}

	protected void initViews(View rootView) {
		weatherSettingView = rootView.findViewById(R.id.weather_setting);
		videoMessageView = rootView.findViewById(R.id.video_message_setting);

		weatherSettingView.setOnClickListener(this);
		videoMessageView.setOnClickListener(this);

		// Both entries stay disabled until updateSettingsEnabled turns them on.
		ScreenUtils.setEnabled(false, weatherSettingView);
		ScreenUtils.setEnabled(false, videoMessageView);
	}
}
