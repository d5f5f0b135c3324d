/*
 * Shows one status line for hold-to-speak input. Callers switch it between the recording wording
 * and the release-to-cancel wording, and close it when the finger lifts.
 */
package com.mm.android.ims.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lc.base.BaseDialogFragment;
import com.mm.android.ims.R;

/**
 * 首页长按 AI 图标时的语音输入提示：按住说话，上滑到一定距离变为“松开取消”，松手结束。
 */
public class HomeAiSpeechDialog extends BaseDialogFragment {
    private TextView stateView;
    private boolean cancelState = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        stateView = new TextView(inflater.getContext());
        stateView.setId(R.id.ai_speech_state);
        stateView.setGravity(Gravity.CENTER);
        // 24 dp turned into pixels and truncated: density 1.5 gives 36 px and density 2.0 gives 48
        // px.
        int padding = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        stateView.setPadding(padding, padding, padding, padding);
        // Each new view starts in the recording state, so a cancel state set before the view
        // existed is reset to false here.
        showRecordingState();
        return stateView;
    }

    public void showRecordingState() {
        cancelState = false;
        if (stateView != null) {
            stateView.setText(R.string.ai_speech_recording);
        }
    }

    public void showCancelState() {
        cancelState = true;
        if (stateView != null) {
            stateView.setText(R.string.ai_speech_release_to_cancel);
        }
    }

    /** 松手：结束这次语音输入，关掉提示。 */
    public void finishRecording() {
        // Does nothing when the fragment is not attached. dismissAllowingStateLoss still closes
        // the dialog after the host has saved its state, instead of throwing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
