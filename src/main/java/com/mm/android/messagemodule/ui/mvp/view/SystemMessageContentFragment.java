/*
 * Shows a message's title, time, body and optional picture, with a SystemMessageDetailPresenter
 * filling the views through showSnapshot and setDeviceId. onLazyLoad creates the presenter and
 * hands it the fragment arguments. afterViewBind then calls initView, hides the picture, and calls
 * finishView.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.message.view.ActionView;
import app.message.view.AddressView;

import message.presenter.SystemMessageDetailPresenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseFragment;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.btl.image.impl.util.ImageConfig;
import com.mm.android.messagemodule.R;

import dateutil.DateUtils;

/**
 * 公共/个人/系统消息内容详情
 */
public class SystemMessageContentFragment extends BaseFragment<ActionView> implements AddressView {
    /**
     * Bundle key shared with PushDetailActivity, which stores the system message under it.
     */
    public static String systemMessageInfoKey = "systemMessageInfo";
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ImageView imageView;
    /**
     * The same drawable serves as the placeholder, error and fallback image.
     */
    public ImageConfig imageOptions = ImageLoader2.buildOptions((imageConfigBuilder) -> {
        imageConfigBuilder.memoryCache(true).diskCache(true).placeholder(R.drawable.message_module_body_picture).error(R.drawable.message_module_body_picture).fallback(R.drawable.message_module_body_picture);
        return null;
    });

    /**
     * Treats the given string as the image source: makes the picture visible and loads the image
     * into it.
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.imageView.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(deviceId, this.imageOptions, this.imageView);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // A picture set during initView is hidden again by the next step; only one set during
        // finishView or later stays visible.
        this.presenter.initView();
        this.imageView.setVisibility(View.GONE);
        this.presenter.finishView();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.titleView = (TextView) view.findViewById(R.id.tv_content_title);
        this.timeView = (TextView) view.findViewById(R.id.tv_content_time);
        this.contentView = (TextView) view.findViewById(R.id.tv_content);
        this.imageView = (ImageView) view.findViewById(R.id.tv_content_img);
    }

    @Override
    public void onLazyLoad() {
        this.presenter = new SystemMessageDetailPresenter(this);
        ((SystemMessageDetailPresenter) this.presenter).initArguments(getArguments());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_system_message_content;
    }

    @Override
    public void showSnapshot(String title, long time, String content) {
        this.titleView.setText(title);
        this.timeView.setText(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
        this.contentView.setText(content);
    }
}
