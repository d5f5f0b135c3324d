/*
 * Alert dialog with a title, a message and up to two text buttons, built from one inflated layout
 * and set up through chained setters that each return the dialog. The constructor inflates the
 * layout and caches its four text views, so setters can be called right after construction. Each
 * button setter makes its button visible, sets its text, stores the listener and installs a click
 * handler. That handler calls the listener, if any, and then dismisses the dialog.
 */
package app.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R;

public class OldDeviceAlertDialog extends Dialog {

    private TextView rightButton;
    private TextView leftButton;
    private TextView messageView;
    private TextView titleView;
    /**
     * The click handlers read these fields when clicked, so a later setter call replaces the
     * listener that runs.
     */
    private OldDeviceAlertDialog.ButtonListener leftListener;
    private OldDeviceAlertDialog.ButtonListener rightListener;


    public OldDeviceAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_old_device_alert, null);
        this.titleView = (TextView) view.findViewById(R.id.dialog_title);
        this.messageView = (TextView) view.findViewById(R.id.dialog_msg);
        this.rightButton = (TextView) view.findViewById(R.id.right_btn);
        this.leftButton = (TextView) view.findViewById(R.id.left_btn);
        setContentView(view);
    }

    /**
     * Delegates to Dialog.setCancelable, which decides whether back press or an outside touch can
     * cancel the dialog.
     */
    public OldDeviceAlertDialog setDismissable(boolean dismissable) {
        super.setCancelable(dismissable);
        return this;
    }

    public OldDeviceAlertDialog setLeftButton(String title, OldDeviceAlertDialog.ButtonListener listener) {
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(title);
        this.leftListener = listener;
        this.leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    // Reports the left view's resource id, so one listener can tell the buttons
                    // apart by id.
                    leftListener.onButtonClick(OldDeviceAlertDialog.this, leftButton.getId());
                }
                // Runs whether or not a listener is set, so a click closes the dialog in both
                // cases.
                dismiss();
            }
        });
        return this;
    }

    public OldDeviceAlertDialog setMessage(CharSequence msg) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(msg);
        return this;
    }


    /**
     * Like setRightButton, but the listener gets the caller's code instead of the view id. Both
     * setters overwrite rightListener and the click handler, so whichever is called last decides
     * what a right click does.
     */
    public OldDeviceAlertDialog setRightButtonWithCode(String title, final int code, OldDeviceAlertDialog.ButtonListener listener) {
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(title);
        this.rightListener = listener;
        this.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onButtonClick(OldDeviceAlertDialog.this, code);
                }
                dismiss();
            }
        });
        return this;
    }


    public OldDeviceAlertDialog setRightButton(String title, OldDeviceAlertDialog.ButtonListener listener) {
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(title);
        this.rightListener = listener;
        this.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onButtonClick(OldDeviceAlertDialog.this, rightButton.getId());
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * Click callback; the int is the clicked view's id, or the code given to
     * setRightButtonWithCode.
     */
    public interface ButtonListener {

        void onButtonClick(OldDeviceAlertDialog dialog, int resId);

    }
}
