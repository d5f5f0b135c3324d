/*
 * Shows a two-button message dialog anchored at the bottom of the screen. onCreateDialog builds it
 * from dialog_user_experience and binds the views. onStart then narrows the window to the screen
 * width minus 32 dp and lifts it 19 dp off the bottom. A button tap reports 1 or 2 to the choice
 * listener and dismisses the dialog, and onDismiss forwards to the optional dismiss listener.
 */
package com.mm.android.ims.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.base.BaseDialogFragment;
import com.mm.android.ims.R;

import screen.ScreenUtils;

public class UserExperienceDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface UserChoiceListener {
        void onChoice(UserExperienceDialog dialog, int which);
    }

    private UserChoiceListener choiceListener;

    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public int getRootLayoutId() {
        // The content does not come from a root layout id; onCreateDialog builds it instead.
        return 0;
    }

    private void bindViews(View rootView) {
        messageView = rootView.findViewById(R.id.tv_message);
        leftButton = rootView.findViewById(R.id.tv_left_btn);
        rightButton = rootView.findViewById(R.id.tv_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Lets a long message scroll inside its text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    private void configureWindow() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Replaces the full-size layout set in onCreateDialog. For example, a 1080-pixel screen at
        // density 3 gives a width of 984 and a y of 57.
        layoutParams.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 32);
        layoutParams.y = ScreenUtils.dp2px(getContext(), 19);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing, and the dialog stays open.
        if(null == choiceListener) {
            return;
        }

        // 1 = left button, 2 = right button
        if(v.getId() == R.id.tv_right_btn) {
            choiceListener.onChoice(this, 2);
        } else if(v.getId() == R.id.tv_left_btn) {
            choiceListener.onChoice(this, 1);
        }

        // Dismissing with state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_user_experience, null, false);
        bindViews(view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Starts full size; configureWindow resizes the window in onStart.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnClickListener(UserChoiceListener listener) {
        this.choiceListener = listener;
    }

}
