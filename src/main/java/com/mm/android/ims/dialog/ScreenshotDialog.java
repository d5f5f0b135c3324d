/*
 * Shows a small floating preview of a screenshot file for a few seconds, with buttons to send it
 * to feedback or share it. afterViewBind decodes the image at imagePath and crops it into the
 * preview. It also wires the feedback button to a routed module launch and the share button to a
 * chooser intent, and schedules a dismiss three seconds later. onStart then fixes the window at
 * 120 × 245 dp near the screen's end edge, and onDismiss forwards to the optional dismiss
 * listener.
 */
package com.mm.android.ims.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.lc.base.BaseDialogFragment;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.ims.R;

import app.device.router.RouterKeys;

import app.util3.FileUriUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import screen.ScreenUtils;

import toast.ToastUtils;

public class ScreenshotDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView screenshotView;
    private TextView feedbackView, shareView;
    private LinearLayout parentLayout;
    private String imagePath;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Controls both taps outside the window and taps on the root view, because
     * dismissClickListener checks the same flag.
     */
    private boolean cancelOnTouchOutside = true;

    public interface ScreenshotActionListener {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.screen_shot_dialog;
    }

    @Override
    public void afterViewBind(View currentView, Bundle savedInstanceState) {
        super.afterViewBind(currentView, savedInstanceState);
        currentView.setOnClickListener(dismissClickListener);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        screenshotView = currentView.findViewById(R.id.screen_shot_iv);
        // decodeFile returns null when the file cannot be read; the preview then stays empty, but
        // the buttons still work.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            // Crops from the top-left corner. The width is capped at the display width. The height
            // is display width × 98 / 112 when the image is at least that tall, and otherwise
            // image height × 98 / 112. For example, a 1080 display and a 1080 × 2340 image give
            // 1080 × 945.
            if (ScreenUtils.getDisplayWidth() * 98 / 112 <= bitmap.getHeight()) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,  Math.min(ScreenUtils.getDisplayWidth(), bitmap.getWidth()), ScreenUtils.getDisplayWidth() * 98 / 112);
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,  Math.min(ScreenUtils.getDisplayWidth(), bitmap.getWidth()), bitmap.getHeight() * 98 / 112);
            }
            screenshotView.setImageBitmap(bitmap);
        }
        parentLayout = currentView.findViewById(R.id.parent_layout);
        feedbackView = (TextView) currentView.findViewById(R.id.tv_feedback);
        shareView = (TextView) currentView.findViewById(R.id.tv_share);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterKeys.APP_SCREENSHOT.log("screenshot dialog: feedback tapped");
                // Ignores repeated fast taps so the feedback module is not launched twice.
                if (!ScreenUtils.isFastDoubleClick()) {
                    Map<String, String> ext = new HashMap<>();
                    // The map is serialized to JSON and sent as the ext query parameter, carrying
                    // the screenshot path to the feedback module.
                    ext.put("isAdVice", "0");
                    ext.put("localPath", imagePath);
                    ext.put("issueSubType", "");
                    String uriPath = "ims://common/startModule?mk=Feedback&mn=FeedBackIndex&debug=false&unpack=true&ext=" + (new Gson()).toJson(ext);
                    // Both callbacks clear the loading indicator, and a failure also shows a
                    // load-failed toast.
                    showLoading();
                    ActionHelper.doAction(getActivity(), uriPath, new Callback<Object>() {
                        @Override
                        public void onSuccess(Object value) {
                            dismissLoading();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            dismissLoading();
                            ToastUtils.show(R.string.device_manager_load_failed);
                        }
                    });
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterKeys.APP_SCREENSHOT.log("screenshot dialog: share tapped");

                // Above API 29 the file is shared through a FileProvider content URI, and older
                // versions use FileUriUtils. Both open a system chooser with the same request
                // code.
                if (android.os.Build.VERSION.SDK_INT > 29) {
                    File picFile = new File(imagePath);
                    Uri picUri = getShareUri(getContext(), picFile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, picUri);
                    share.setType("image/*");
                    startActivityForResult(Intent.createChooser(share, getString(R.string.common_share)), 0x71);
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getFileUri(getActivity(), new File(imagePath)));
                    share.setType("image/*");
                    startActivityForResult(Intent.createChooser(share, getString(R.string.common_share)), 0x71);
                }
            }
        });
        // Makes the window background transparent, so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Dismisses three seconds after the view is bound, whether or not a button was tapped.
        currentView.postDelayed(() -> ScreenshotDialog.this.autoDismiss(), 3000);
    }

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cancelOnTouchOutside) {
                dismiss();
            }
        }
    };

    private void autoDismiss() {
        RouterKeys.APP_SCREENSHOT.log("auto dismiss after 3s " + System.currentTimeMillis());
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    private void configureWindow() {
        // Uses parentLayout, so afterViewBind must have run before onStart calls this.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.dp2px(getContext(), 120);

        parentLayout.measure(0, 0);
        layoutParams.height = ScreenUtils.dp2px(getContext(), 245);
        // Anchored to the end edge and centred vertically. The x offset is 10 dp left-to-right;
        // right-to-left it is screen width minus window width minus 10 dp, e.g. 1080 − 360 − 30 =
        // 690 at density 3.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        if (ScreenUtils.isRtl(getContext())) {
            layoutParams.x = ScreenUtils.getScreenWidth(getContext()) - layoutParams.width - ScreenUtils.dp2px(getContext(), 10);
        } else {
            layoutParams.x = ScreenUtils.dp2px(getContext(), 10);
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnClickListener(ScreenshotActionListener listener) {
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The authority is the package name plus .fileprovider; getUriForFile throws if no provider
     * with that authority covers the file.
     */
    public static Uri getShareUri(Context context, File f) {
        String applicationId = context.getPackageName();
        String authority = applicationId + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, f);
    }
}
