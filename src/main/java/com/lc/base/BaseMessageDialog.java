/*
 * Message dialog base that builds its button row from an array of button descriptors. If no
 * subclass has set buttons when the view is bound, it uses Cancel then Confirm. bindView finds
 * four view stubs. afterViewBind inflates the single-button or two-button stub, horizontal or
 * vertical by label length; other array lengths inflate none. A click runs the descriptor's
 * canClick against this dialog and then the per-position hook. Only when both agree does
 * onButtonClicked cancel (for a CancelButton) or dismiss.
 */
package com.lc.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lc.lib.ui.widget.GDButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import appcontext.AppContextHolder;

import util.StringUtils;

import textfmt.TextFormatter;

import uicontract.DialogResult;

import uikit.DisplayUtils;

public abstract class BaseMessageDialog extends BaseDialog {
    /**
     * Must be set before afterViewBind; if left null it gets the default pair. Index 0 is the left
     * or only button and index 1 is the right.
     */
    protected DialogButton[] buttons;
    protected ViewStub singleBtnStub;
    protected ViewStub singleBtnVerticalStub;
    protected ViewStub twoBtnStub;
    protected ViewStub twoBtnVerticalStub;

    /**
     * onButtonClicked recognises this type and cancels the dialog instead of dismissing it.
     */
    public static class CancelButton extends TextButton {
        public CancelButton() {
            super(R.string.common_cancel);
        }

        @Override
        public boolean canClick(DialogResult dialogResult) {
            return true;
        }
    }

    public interface DialogStyleMarker {
    }

    /**
     * One button: its label, and a check that receives the dialog as a DialogResult at click time
     * and can stop the click.
     */
    public interface DialogButton {
        boolean canClick(DialogResult dialogResult);

        String getText();
    }

    public interface DialogActionMarker {
    }

    public static class ConfirmButton extends TextButton {
        public ConfirmButton() {
            super(R.string.common_confirm);
        }

        @Override
        public boolean canClick(DialogResult dialogResult) {
            return true;
        }
    }

    /**
     * The label is fixed at construction; a resource id is resolved once then through the
     * application context.
     */
    public static class TextButton implements DialogButton {
        private String text;

        public TextButton(String text) {
            this.text = text;
        }

        public TextButton(@StringRes int resId) {
            this.text = AppContextHolder.getString(resId);
        }

        @Override
        public final String getText() {
            return this.text;
        }

        @Override
        public boolean canClick(DialogResult dialogResult) {
            return true;
        }
    }

    /**
     * Builds a new Cancel and Confirm pair; it is used only when no buttons were set.
     */
    private DialogButton[] createButtons() {
        return new DialogButton[]{new CancelButton(), new ConfirmButton()};
    }

    @Override
    @CallSuper
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // True selects the horizontal stubs. It turns false when any label is too long.
        boolean z = true;
        super.afterViewBind(view, savedInstanceState);
        if (this.buttons == null) {
            this.buttons = createButtons();
        }
        GDButton leftButton;
        GDButton rightButton;
        // For example, a single label whose byte length as StringUtils counts it is 14 takes the
        // vertical stub, while 13 keeps the horizontal one.
        if (this.buttons.length == 1) {
            final DialogButton dialogButton = this.buttons[0];
            // long button texts switch to the vertical layout
            if (StringUtils.byteLength(dialogButton.getText()) > 13) {
                z = false;
            }
            ViewStub vs = z ? this.singleBtnStub : this.singleBtnVerticalStub;
            // A ViewStub can be inflated only once and throws on a second inflate, so
            // afterViewBind must run once per bound view.
            leftButton = (GDButton) vs.inflate().findViewById(R.id.dialog_btn);
            leftButton.setText(TextFormatter.format(dialogButton.getText()));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // If canClick refuses, the hook is not called. If the hook returns false, the
                    // dialog stays open. The click is tracked either way.
                    if (dialogButton.canClick(BaseMessageDialog.this) && BaseMessageDialog.this.onSingleClick(v)) {
                        BaseMessageDialog.this.onButtonClicked(dialogButton);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (this.buttons.length == 2) {
            final DialogButton leftDialogButton = this.buttons[0];
            final DialogButton rightDialogButton = this.buttons[1];
            // One long label is enough to move both buttons to the vertical layout.
            if (StringUtils.byteLength(leftDialogButton.getText()) > 13 || StringUtils.byteLength(rightDialogButton.getText()) > 13) {
                z = false;
            }
            ViewStub vs2 = z ? this.twoBtnStub : this.twoBtnVerticalStub;
            View dialogButtons = vs2.inflate();
            leftButton = (GDButton) dialogButtons.findViewById(R.id.dialog_btn_left);
            // In the horizontal layout only the left button gets the 0.5dp stroke; in the vertical
            // layout only the right one does.
            if (z) {
                leftButton.setStrokeWidth(DisplayUtils.dip2px(getContext(), 0.5f));
            }
            leftButton.setText(TextFormatter.format(leftDialogButton.getText()));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (leftDialogButton.canClick(BaseMessageDialog.this) && BaseMessageDialog.this.onLeftClick(v)) {
                        BaseMessageDialog.this.onButtonClicked(leftDialogButton);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            rightButton = (GDButton) dialogButtons.findViewById(R.id.dialog_btn_right);
            rightButton.setText(TextFormatter.format(rightDialogButton.getText()));
            if (!z) {
                rightButton.setStrokeWidth(DisplayUtils.dip2px(getContext(), 0.5f));
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (rightDialogButton.canClick(BaseMessageDialog.this) && BaseMessageDialog.this.onRightClick(v)) {
                        BaseMessageDialog.this.onButtonClicked(rightDialogButton);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void bindView(View view) {
        super.bindView(view);
        this.singleBtnStub = (ViewStub) view.findViewById(R.id.singleBtnViewStub);
        this.singleBtnVerticalStub = (ViewStub) view.findViewById(R.id.singleBtnVerticalViewStub);
        this.twoBtnStub = (ViewStub) view.findViewById(R.id.twoBtnViewStub);
        this.twoBtnVerticalStub = (ViewStub) view.findViewById(R.id.twoBtnVerticalViewStub);
    }

    public BaseMessageDialog(@NonNull Context context) {
        super(context, R.style.lf_dialog_theme);
    }

    /**
     * A CancelButton triggers cancel, which runs the cancel listener and then dismisses. Every
     * other button, including ConfirmButton and a plain TextButton, only dismisses.
     */
    protected void onButtonClicked(DialogButton button) {
        if (button instanceof CancelButton) {
            cancel();
        } else {
            dismiss();
        }
    }

    /**
     * Return false to keep the dialog open after the left button passed canClick.
     */
    protected boolean onLeftClick(View v) {
        return true;
    }

    protected boolean onRightClick(View v) {
        return true;
    }

    protected boolean onSingleClick(View v) {
        return true;
    }
}
