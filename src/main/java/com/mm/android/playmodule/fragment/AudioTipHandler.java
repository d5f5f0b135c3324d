/*
 * Reacts to a message sent after a loading step. It always hides the loading dialog first. For
 * what 1 it either acts at once, when the message carries Boolean.TRUE, or first shows a tip
 * dialog whose confirm button (AudioTipClickListener) takes the same step. The twoWay flag chooses
 * between starting talk and opening audio on the owner's selected window.
 */
package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.os.Message;

import com.lc.videoview.LCVideoView;
import com.mm.android.business.dialog.LCAlertDialog;

import loading.LoadingDialogHelper;

import handler.ReportingHandler;

class AudioTipHandler extends ReportingHandler {
	final boolean twoWay;
	final MediaLivePreviewFragment owner;

	AudioTipHandler(MediaLivePreviewFragment owner, boolean twoWay) {
		this.owner = owner;
		this.twoWay = twoWay;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onMessage(Message msg) {
		LoadingDialogHelper.hide();
		if (msg.what == 1) {
			Object obj = msg.obj;
			// Anything other than Boolean.TRUE shows the tip dialog
			boolean bool = false;
			if (obj != null && (obj instanceof Boolean)) {
				bool = ((Boolean) obj).booleanValue();
			}
			if (!bool) {
				// Title and message come from the owner's resources, and the message text depends
				// on twoWay.
				LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.owner.getActivityContext());
				builder.setTitle(this.owner.getResources().getString(com.mm.android.playmodule.R.string.common_hint)).setMessage(this.twoWay ? this.owner.getString(com.mm.android.playmodule.R.string.device_manager_turn_on_the_two_way_audio_tip) : this.owner.getString(com.mm.android.playmodule.R.string.device_manager_turn_on_the_volume_audio_tip)).setPositiveButton(com.mm.android.playmodule.R.string.common_confirm, new AudioTipClickListener(this));
				LCAlertDialog dialog = builder.create();
				dialog.setDismissible(false);
				dialog.show(this.owner.getActivityContext().getSupportFragmentManager(), "deviceAudioTipDialog");
			} else {
				if (!this.twoWay) {
					LCVideoView videoView = this.owner.videoView;
					videoView.openAudio(videoView.getSelectedWinID());
				} else {
					this.owner.onClickTalk();
				}
				return;
			}
		} else if (!this.twoWay) {
			return;
		} else {
			this.owner.onClickTalk();
			return;
		}
	}
}
