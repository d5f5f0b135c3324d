/*
 * Confirm handler for the audio tip dialog: it dismisses the dialog, then opens audio on the
 * owner's selected window, or starts talk when the handler is two-way.
 */
package com.mm.android.playmodule.fragment;

import com.lc.videoview.LCVideoView;
import com.mm.android.business.dialog.LCAlertDialog;

class AudioTipClickListener implements LCAlertDialog.OnClickListener {
	final AudioTipHandler handler;

	AudioTipClickListener(AudioTipHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(LCAlertDialog dialog, int position, boolean isChecked) {
		dialog.dismiss();
		if (!this.handler.twoWay) {
			LCVideoView videoView = this.handler.owner.videoView;
			videoView.openAudio(videoView.getSelectedWinID());
		} else {
			this.handler.owner.onClickTalk();
		}
	}
}
