/*
 * Displays the video message layout under a title bar whose back icon at position 0 calls the
 * activity's onBackPressed, so it leaves the same way as the system back key.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.view.View;

import com.lc.base.BaseFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;

public class VideoMessageFragment extends BaseFragment {
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        CommonTitle title = rootView.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back,
                0,
                R.string.message_message_videomsg);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                switch (position) {
                    case 0:
                        if (getActivity() != null) {
                            // In VoiceInteractionActivity this reaches the container fragment's
                            // onBackPressed before the default back handling.
                            getActivity().onBackPressed();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_video_message;
    }
}
