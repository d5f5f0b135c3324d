/*
 * Hosts one fragment in R.id.comment, chosen by the IS_WEATHER_SETTING extra, and forwards the
 * intent extras to it as arguments. Back presses go to the topmost fragment in that container
 * first and reach the default handling only when that fragment returns false.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;

import com.lc.base.BaseActivity;
import com.lc.base.BaseFragment;
import com.mm.android.devicemodule.R;

public class VoiceInteractionActivity extends BaseActivity {
	private void init() {
		if (getIntent() == null) {
			return;
		}

		BaseFragment fragment;
		// A missing extra defaults to false, giving the speech interaction page.
		if (getIntent().getExtras().getBoolean("IS_WEATHER_SETTING", false)) {
			fragment = createWeatherSettingFragment();
		} else {
			fragment = createSpeechInteractionFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.comment, fragment)
				.commit();
	}

	private BaseFragment createSpeechInteractionFragment() {
		SpeechInteractionFragment speechInteractionFragment = new SpeechInteractionFragment<>();
		speechInteractionFragment.setArguments(getIntent().getExtras());
		return speechInteractionFragment;
	}

	private BaseFragment createWeatherSettingFragment() {
		WeatherSettingFragment fragment = new WeatherSettingFragment<>();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_common_fragment;
	}

	@Override
	public void onBackPressed() {
		// findFragmentById returns the most recently added fragment in the container, e.g. a
		// WeatherSettingFragment pushed from the speech page.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
		if(fragment != null ) {
			if (!fragment.onBackPressed()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);

		// On recreation the fragment manager restores the earlier fragment, so adding another here
		// would stack a duplicate.
		if (savedInstanceState == null) {
			init();
		}
	}
}
