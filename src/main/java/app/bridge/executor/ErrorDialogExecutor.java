/*
 * Shows an error dialog whose title, content and buttons come from the protocol parameters, and
 * dismisses any dialog this executor is still showing before it opens a new one. The dialog is
 * built on the UI thread through DialogHelper, and createButtons turns each button label into a
 * button that, when clicked, runs the route at the same index.
 */
package app.bridge.executor;

import android.app.Activity;
import android.view.Gravity;

import logging.AppLogger;
import com.lc.base.BaseMessageDialog;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.react.param.ErrorReminderParams;

import com.lc.base.BaseMessageDialog;
import callback.ProtocolCallback;
import utils.ActivityStack;
import dialog.DialogHelper;
import uicontract.DialogResult;

/**
 * 报错弹框
 */
public class ErrorDialogExecutor extends BaseProtocol<ErrorReminderParams> {
    /**
     * The dialog this executor last showed; it is read and replaced only inside the UI-thread
     * runnable.
     */
    private BaseMessageDialog dialog;

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ErrorReminderParams params) {
        if (params == null || params.getData() == null || activity == null) {
            return;
        }
        AppLogger.i("AlertErrorDialogExecute ", "param == " + params.toString());
        final ErrorReminderParams.Inner inner = params.getData();
        if (inner == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The fifth argument is true only when level is 0; a null button list from
                // createButtons is passed through as null.
                dialog = DialogHelper.showMessageDialog(activity, inner.title, inner.content, Gravity.BOTTOM, inner.level == 0, createButtons(inner));
            }
        });
    }

    /**
     * Returns null when there is no label list; otherwise returns one button per label, in the
     * order of btnList.
     */
    private BaseMessageDialog.DialogButton[] createButtons(ErrorReminderParams.Inner inner) {
        if (inner == null || inner.btnList == null) {
            return null;
        }
        BaseMessageDialog.DialogButton[] buttons = new BaseMessageDialog.DialogButton[inner.btnList.length];
        for (int i = 0; i < inner.btnList.length; i++) {
            final int index = i;
            BaseMessageDialog.DialogButton dialogButton = new BaseMessageDialog.DialogButton() {
                @Override
                public String getText() {
                    return inner.btnList[index];
                }

                @Override
                public boolean canClick(DialogResult dialogResult) {
                    // A click runs a route only when routeList has an entry at this index. For
                    // example, three labels with two routes means the third button runs no action.
                    // The route runs against the activity on top of ActivityStack, not the
                    // activity that opened the dialog.
                    if (inner.routeList != null && index >= 0 && index < inner.routeList.length) {
                        ActionHelper.doAction(ActivityStack.getTopActivity(), inner.routeList[index]);
                    }
                    // Returns false only for level 2 and true for every other level.
                    return inner.level != 2;
                }
            };
            buttons[i] = dialogButton;
        }
        return buttons;
    }
}
