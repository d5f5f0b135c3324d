/*
 * Builds the dialog in code, fetches a picture on a worker thread and posts the result back to the
 * main thread. The code id from the latest picture sits in a one-element array shared by the
 * loader and the confirm button, so each refresh replaces it. Confirm is wired after the dialog
 * shows, so a tap keeps the dialog open until the cloud accepts the code.
 */
package com.mm.android.usermodule.widget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.user.UserRepositoryFactory;

import com.lc.lib.entity.CaptchaInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.api.request.CheckImageCodeRequest;
import com.mm.android.usermodule.api.response.UniImageValidCodeInfo;

import errors.ErrorMessages;
import toast.ToastUtils;

/**
 * The picture code the cloud asks for after too many attempts (codes 2026 and 2032): shows the
 * picture it hands out, and checks the typed code with the cloud under the captcha of the refused
 * request. A wrong code shows the error and a new picture; a right one closes the dialog, and the
 * user repeats what was refused.
 */
public final class CaptchaDialogHelper {

    /**
     * The size requested from the cloud for the picture; the view itself is given twice this
     * height.
     */
    private static final int IMAGE_WIDTH = 240;
    private static final int IMAGE_HEIGHT = 80;

    private CaptchaDialogHelper() {
    }

    /**
     * Same as the three-argument show, and neither runs anything after success.
     */
    public static void showCaptchaDialog(FragmentActivity activity, String usage, CaptchaInfo.CaptchaData captchaData) {
        show(activity, usage, captchaData);
    }

    public static void show(FragmentActivity activity, String usage, CaptchaInfo.CaptchaData captchaData) {
        show(activity, usage, captchaData, null);
    }

    /** onVerified, if any, runs once the typed code was right (the caller repeats the refused request itself). */
    public static void show(FragmentActivity activity, String usage, CaptchaInfo.CaptchaData captchaData, Runnable onVerified) {
        // A missing or finishing activity, or missing captcha data, shows nothing and never calls
        // onVerified.
        if (activity == null || activity.isFinishing() || captchaData == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        ImageView image = new ImageView(activity);
        EditText input = new EditText(activity);
        input.setHint(R.string.user_image_code_hint);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IMAGE_HEIGHT * 2));
        content.addView(input);
        // Null until the first picture arrives, so confirm does nothing before then.
        final String[] codeId = new String[1];
        // Each run starts a new thread, and the id and bitmap are applied on the main thread so
        // views are only touched there. A failed fetch shows the error and leaves the old picture
        // and id in place.
        Runnable load = () -> new Thread(() -> {
            try {
                UniImageValidCodeInfo info = UserRepositoryFactory.getInstance().getImageValidCode(IMAGE_WIDTH, IMAGE_HEIGHT, 15000);
                Bitmap bitmap = decode(info.getImage());
                main.post(() -> {
                    codeId[0] = info.getCodeId();
                    image.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                main.post(() -> ToastUtils.showToast(ErrorMessages.getErrorMessage(e, activity)));
            }
        }, "getImageValidCode").start();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(R.string.common_confirm, null)
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        // Setting the button's listener after show keeps AlertDialog from dismissing on a tap;
        // only a passed check dismisses it.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            // Blank input, or no picture yet, makes the tap do nothing, with no message.
            if (TextUtils.isEmpty(code) || codeId[0] == null) {
                return;
            }
            CheckImageCodeRequest request = new CheckImageCodeRequest();
            request.setCodeId(codeId[0]);
            request.setCode(code);
            request.setUsage(usage);
            request.setCaptchaMetaData("");
            // The refused request's captcha id and token tie this check to it, and the metadata is
            // sent as an empty string.
            request.setCaptchaId(captchaData.getCaptchaId());
            request.setVerifyToken(captchaData.getVerifyToken());
            new Thread(() -> {
                try {
                    UserRepositoryFactory.getInstance().checkImageCode(request, 15000);
                    main.post(() -> {
                        dialog.dismiss();
                        if (onVerified != null) {
                            onVerified.run();
                        }
                    });
                } catch (Exception e) {
                    // A refused code clears the input and fetches a new picture, which also
                    // replaces the code id.
                    main.post(() -> {
                        ToastUtils.showToast(ErrorMessages.getErrorMessage(e, activity));
                        input.setText("");
                        load.run();
                    });
                }
            }, "checkImageCode").start();
        }));
        dialog.show();
        // The first picture is fetched only after the dialog is on screen.
        load.run();
    }

    /** The picture as base64, with or without its "data:image/...;base64," prefix. */
    private static Bitmap decode(String image) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        // Keeps only what follows the first comma, so "data:image/png;base64,AAAA" becomes "AAAA";
        // text with no comma is decoded as it is. Bad base64 throws, which the loader's catch
        // turns into an error toast, and bytes that are not an image give a null bitmap.
        String base64 = image.contains(",") ? image.substring(image.indexOf(',') + 1) : image;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
