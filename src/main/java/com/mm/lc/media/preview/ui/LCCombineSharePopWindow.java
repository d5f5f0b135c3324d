/*
 * A full-screen popup built from an inflated layout: five views (live share, device share, share,
 * cancel and a backdrop view) all report to the one onClick, which passes the three share taps to
 * the listener and dismisses on cancel or backdrop. The constructor flags set the first visibility
 * of the live and device entries, and the same setters can change it while the popup lives. The
 * title row keeps the layout's visibility until setShareType is called.
 */
package com.mm.lc.media.preview.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.mm.lc.media.preview.R;

/**
 * 预览页的分享弹窗：直播分享、设备分享（各自按是否支持显示）和普通分享，点空白处或取消关闭
 */
public class LCCombineSharePopWindow extends BasePopupWindow implements View.OnClickListener {

    public enum SHARE_TYPE {
        FULL_TITLE
    }

    public interface SharePopupListener {
        void onLiveShareClick();

        void onDeviceShareClick();

        void onShareClick();
    }

    private final View liveShareView;
    private final View deviceShareView;
    private final View titleView;
    private SharePopupListener listener;

    public LCCombineSharePopWindow(Context context, int from, boolean isSupportLive, boolean isSupportDeviceShare) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.biz_media_preview_combine_share_pop_window_layout, null);
        setContentView(view);
        setFocusable(true);
        titleView = view.findViewById(R.id.tv_share_title);
        liveShareView = view.findViewById(R.id.tv_live_share);
        deviceShareView = view.findViewById(R.id.tv_device_share);
        liveShareView.setOnClickListener(this);
        deviceShareView.setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);
        // These run last because they write to views looked up above.
        setSupportLive(isSupportLive);
        setSupportDeviceShare(isSupportDeviceShare);
    }

    public void setOnSharePopupWindowListener(SharePopupListener listener) {
        this.listener = listener;
    }

    public void setSupportLive(boolean isSupportLive) {
        liveShareView.setVisibility(isSupportLive ? View.VISIBLE : View.GONE);
    }

    public void setSupportDeviceShare(boolean isSupportDeviceShare) {
        deviceShareView.setVisibility(isSupportDeviceShare ? View.VISIBLE : View.GONE);
    }

    /**
     * FULL_TITLE shows the title row above the share entries.
     */
    public void setShareType(SHARE_TYPE shareType) {
        // Any other argument, null included, hides the title.
        titleView.setVisibility(shareType == SHARE_TYPE.FULL_TITLE ? View.VISIBLE : View.GONE);
    }

    public void show(View anchor) {
        // Bottom edge, centred horizontally, with no offset.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener the share taps do nothing; share taps never close the popup, only
        // cancel and the backdrop do, with or without a listener.
        if (listener != null && id == R.id.tv_live_share) {
            listener.onLiveShareClick();
        } else if (listener != null && id == R.id.tv_device_share) {
            listener.onDeviceShareClick();
        } else if (listener != null && id == R.id.tv_share) {
            listener.onShareClick();
        } else if (id == R.id.tv_cancel || id == R.id.dismiss_view) {
            dismiss();
        }
    }
}
