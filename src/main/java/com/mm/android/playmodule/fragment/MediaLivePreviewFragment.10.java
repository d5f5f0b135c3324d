package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.playmodule.dialog.HorizontalDefinitionDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.entity.ImsProtectInfo;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.ui.ImsProtectUpdateAlertDialog;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;

import plugin.PlayerPlugin;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.BaseCallback;

import control.PlayControlHelper;

import imsprotect.ImsProtectHelper;

import preview.CacheKeys;
import preview.BackgroundTask;
import preview.PreviewPresenter;

import record.RecordMapper;

import status.StatusHelper;

/**
 * <p>Description: 实时预览</p>
 */

@SuppressLint("HandlerLeak")
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements
            RecordMapper,
            PlayControlHelper.Listener ,
            PanoramaViewFragment.PanoramaListener,
            PreviewPresenter.Callback,
            ThumbImageView.OnThumbListener,
            VideoEncryptInputDialog.OnEncryptInputListener,
            View.OnClickListener,
            CacheKeys,
            BackgroundTask,
            BaseCallback,
            StatusHelper.Callback {

    private TextView cloudStatusTagText;

    class ImsProtectStatusListener implements ImsProtectHelper.Callback {

        @Override
        public void onImsProtectChanged(DHChannel dhChannel, ImsProtectInfo imsProtectResult) {
            // Drop results that arrive after the fragment has detached or after the user has
            // switched to another channel, so a late reply cannot overwrite the banner of the
            // channel now shown.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || dhChannel == null || dhChannel != getCurrentChannel(MediaLivePreviewFragment.this)) {
                return;
            }
            if (imsProtectResult != null) {
                setCurrentTitle(MediaLivePreviewFragment.this, imsProtectResult.getStatus());
                // The update popup is raised only when the result asks for it and the screen is in
                // portrait.
                if (imsProtectResult.isPopFlag() && getActivity() != null && !isLandscape2()) {
                    // Any open device update dialog is closed first so the two dialogs never
                    // stack.
                    Fragment alertDialog = getActivity().getSupportFragmentManager().findFragmentByTag("DeviceUpdateAlertDialog");
                    if (alertDialog instanceof LCAlertDialog && ((LCAlertDialog) alertDialog).isVisible()) {
                        setPanoramaActive(MediaLivePreviewFragment.this, true);
                        ((LCAlertDialog) alertDialog).dismiss();
                    }
                    // Rotation stays locked while this dialog is open and is released in its
                    // dismiss listener below.
                    setLandscapeLocked(true);
                    ImsProtectUpdateAlertDialog dialog = new ImsProtectUpdateAlertDialog();
                    dialog.setChannel(dhChannel);
                    dialog.setLechangePaas(imsProtectResult.isLechangePaas());
                    dialog.show(getActivity().getSupportFragmentManager(), "ImsProtectUpdateAlertDialog");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setLandscapeLocked(false);
                            // When entered from playback, the upgrade dialog is shown again once
                            // this one closes.
                            if (isFromPlayback(MediaLivePreviewFragment.this)) {
                                showDeviceUpgradeDialog(MediaLivePreviewFragment.this, (UpgradeInfo) getUpgradeInfoMap(MediaLivePreviewFragment.this).get(getUpgradeInfoKey(MediaLivePreviewFragment.this)));
                            }
                        }
                    });
                }

                String newStatusIcon = imsProtectResult.getIcon();
                String imsProtectStatusTitle = imsProtectResult.getStatusTitle();
                String imsProtectStatusTime = imsProtectResult.getStatusDesc();

                // An empty icon hides the whole banner, and none of the text below is updated.
                if (newStatusIcon.isEmpty()) {
                    getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.GONE);
                } else {
                    Glide.with(getContext()).load(newStatusIcon)
                            .into(getThumbnailView(MediaLivePreviewFragment.this));

                    GradientDrawable myGrad = new GradientDrawable();
                    myGrad.setShape(GradientDrawable.RECTANGLE);
                    // The background color is set only when a color string is given; otherwise the
                    // drawable has no fill color.
                    if (!TextUtils.isEmpty(imsProtectResult.getStatusTitleBgColor())) {
                        myGrad.setColor(Color.parseColor(imsProtectResult.getStatusTitleBgColor()));
                    }
                    // GradientDrawable takes this radius in pixels, not dp.
                    myGrad.setCornerRadius(5);
                    getStatusText(MediaLivePreviewFragment.this).setBackground(myGrad);


                    // An empty title or description keeps whatever text the view already had.
                    if (!TextUtils.isEmpty(imsProtectStatusTitle)) {
                        getStatusText(MediaLivePreviewFragment.this).setText(imsProtectStatusTitle);
                    }

                    if (!TextUtils.isEmpty(imsProtectResult.getStatusDescColor())) {
                        getCloudStatusTimeText(MediaLivePreviewFragment.this).setTextColor(Color.parseColor(imsProtectResult.getStatusDescColor()));
                    }

                    if (!TextUtils.isEmpty(imsProtectStatusTime)) {
                        getCloudStatusTimeText(MediaLivePreviewFragment.this).setText(imsProtectStatusTime);
                    }

                    // The title view follows the title's emptiness, but the description view is
                    // always shown.
                    getStatusText(MediaLivePreviewFragment.this).setVisibility(imsProtectStatusTitle.isEmpty() ? View.GONE : View.VISIBLE);
                    getCloudStatusTimeText(MediaLivePreviewFragment.this).setVisibility(View.VISIBLE);
                    getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.VISIBLE);
                    String url = imsProtectResult.getUrl();

                    if (!TextUtils.isEmpty(url)) {
                        // Module URLs carry the parameters as one JSON object in "ext". Any other
                        // URL gets them as query parameters, joined with "&" if it already has a
                        // "?". For example, "a?b=1" becomes
                        // "a?b=1&deviceId=…&channelId=…&timestamp=…&enter_from=live_view".
                        if (url.startsWith("ims://common/startModule")) {
                            JSONObject param = new JSONObject();
                            try {
                                param.put("deviceId", dhChannel.getDeviceId());
                                param.put("channelId", dhChannel.getChannelId());
                                param.put("timestamp", System.currentTimeMillis());
                                param.put("enter_from","live_view");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            url = url + "&debug=false&unpack=true" + "&ext=" + param;
                        } else {
                            if (url.contains("?")) {
                                url = url + "&deviceId=" + dhChannel.getDeviceId() + "&channelId="
                                        + dhChannel.getChannelId() + "&timestamp=" + System.currentTimeMillis()+ "&enter_from=live_view";
                            } else {
                                url = url +"?deviceId=" + dhChannel.getDeviceId() + "&channelId="
                                        + dhChannel.getChannelId() + "&timestamp=" + System.currentTimeMillis()+ "&enter_from=live_view";
                            }
                        }
                    }
                    // The final URL is kept as the layout's tag. It is null or empty when the
                    // result gives none.
                    getPreviewLayout(MediaLivePreviewFragment.this).setTag(url);
                }
            } else {
                // A null result clears the status display.
                hideImsProtectStatus(MediaLivePreviewFragment.this);
            }
        }

        @Override
        public void hideStatusBanner() {
            getPreviewLayout(MediaLivePreviewFragment.this).setVisibility(View.GONE);
        }
    }

    /**
     * Hides views later without keeping the fragment alive. The fragment is held only through a
     * weak reference.
     */
    static final class HideViewsTask implements Runnable {
        final List<View> views = new ArrayList<>();
        private final Reference<MediaLivePreviewFragment> fragmentRef;

        /**
         * The views are captured now, and null entries are skipped when the task runs.
         */
        HideViewsTask(MediaLivePreviewFragment fragment, View... vArr) {
            this.fragmentRef = new WeakReference<>(fragment);
            Collections.addAll(this.views, vArr);
        }

        @Override
        public void run() {
            Reference<MediaLivePreviewFragment> reference = this.fragmentRef;
            if (reference == null) {
                List<View> list = this.views;
                if (list != null) {
                    list.clear();
                }
                return;
            }
            MediaLivePreviewFragment mediaLivePreviewFragment = reference.get();
            // If the fragment is gone or its UI is inactive, the views are only released and not
            // hidden.
            if (mediaLivePreviewFragment == null || !mediaLivePreviewFragment.isUiActive()) {
                List<View> list2 = this.views;
                if (list2 != null) {
                    list2.clear();
                    return;
                }
                return;
            }
            List<View> list3 = this.views;
            if (list3 != null) {
                for (View view : list3) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    PlayerPlugin floatWindowController;
    private HorizontalDefinitionDialog horizontalDefinitionDialog;

    boolean isPipRequested;
}
