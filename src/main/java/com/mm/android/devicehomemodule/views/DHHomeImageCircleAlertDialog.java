/*
 * Shows a message dialog with a circular picture, a title, a device name and two buttons, each
 * wired to its own listener. Builder writes every value straight into the fields of one dialog
 * instance, and create() returns that same instance, so everything must be set before the dialog
 * is shown. bindView reads those fields once, when the view is bound. Either button closes the
 * dialog first and then reports to its listener with its BUTTON_ constant and isChecked false.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lc.base.BaseDialogFragment;
import com.mm.android.devicehomemodule.R;

/**
 * 首页的消息弹窗（如设备分享邀请）：圆形设备图、标题、设备名，以及拒绝与同意两个按钮。
 */
public class DHHomeImageCircleAlertDialog extends BaseDialogFragment {

    /**
     * Receives the dialog, BUTTON_NEGATIVE or BUTTON_POSITIVE as which, and isChecked, which this
     * dialog always passes as false.
     */
    public interface ButtonListener {
        void onButtonClick(DHHomeImageCircleAlertDialog dialog, int which, boolean isChecked);
    }

    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;

    private String title;
    private String deviceName;
    private int imageRes;
    private String imageUrl;
    /**
     * String resource ids for the button labels; 0 means the button was never set, and bindView
     * then closes the dialog.
     */
    private int negativeText;
    private int positiveText;
    private ButtonListener negativeListener;
    private ButtonListener positiveListener;

    @Override
    public int getRootLayoutId() {
        return R.layout.home_image_circle_alert_dialog;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Re-created by the system without the builder's fields and listeners: close it.
        if (negativeText == 0 || positiveText == 0) {
            dismissAllowingStateLoss();
            return;
        }
        ((TextView) rootView.findViewById(R.id.alert_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.alert_device_name)).setText(deviceName);
        ImageView image = rootView.findViewById(R.id.alert_image);
        // With no resource id (0) the image view keeps whatever the layout gives it.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        // A device picture from the message replaces the kind's icon.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(image).load(imageUrl).circleCrop().into(image);
        }
        TextView negative = rootView.findViewById(R.id.alert_negative);
        TextView positive = rootView.findViewById(R.id.alert_positive);
        negative.setText(negativeText);
        positive.setText(positiveText);
        // Dismissal happens whether or not a listener is set, so a null listener turns the button
        // into a plain close.
        negative.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (negativeListener != null) {
                negativeListener.onButtonClick(this, BUTTON_NEGATIVE, false);
            }
        });
        positive.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (positiveListener != null) {
                positiveListener.onButtonClick(this, BUTTON_POSITIVE, false);
            }
        });
    }

    public static class Builder {
        /**
         * Each Builder holds exactly one dialog, so calling create() twice returns the same
         * instance, not a new one.
         */
        private final DHHomeImageCircleAlertDialog dialog = new DHHomeImageCircleAlertDialog();

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            dialog.deviceName = deviceName;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            dialog.imageRes = imageRes;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            dialog.imageUrl = imageUrl;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setNegativeButton(int text, ButtonListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, ButtonListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public DHHomeImageCircleAlertDialog create() {
            return dialog;
        }
    }
}
