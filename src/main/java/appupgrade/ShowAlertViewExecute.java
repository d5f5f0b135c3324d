/*
 * Shows a centered message dialog with the caller's title and content on the UI thread, with one
 * text button for each entry of btnList, and answers the caller with the index of the button that
 * was tapped.
 */
package appupgrade;

import android.app.Activity;
import android.view.Gravity;

import com.lc.base.BaseMessageDialog;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.ErrorReminderParams;

import callback.ProtocolCallback;
import dialog.DialogHelper;

/**
 * common/showAlertView：弹出一个提示框（标题、内容、按钮），回给调用方点的是第几个按钮。
 */
public class ShowAlertViewExecute extends BaseProtocol<ErrorReminderParams.Inner> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ErrorReminderParams.Inner param) {
        if (activity == null || param == null) {
            // Without a host activity or parameters, the call fails with an argument error and no
            // dialog opens.
            fail_arg_error(callback);
            return;
        }
        // A missing list gives zero buttons, and the dialog is then given null instead of an empty
        // array.
        String[] texts = param.btnList == null ? new String[0] : param.btnList;
        BaseMessageDialog.DialogButton[] buttons = new BaseMessageDialog.DialogButton[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // The index is copied into a final local so each listener keeps its own value; for
            // example, tapping the second of two buttons sends 1.
            final int index = i;
            buttons[i] = new BaseMessageDialog.TextButton(texts[i]) {
                @Override
                public boolean canClick(uicontract.DialogResult dialogResult) {
                    success(callback, index);
                    return true;
                }
            };
        }
        activity.runOnUiThread(() -> DialogHelper.showMessageDialog(activity, param.title, param.content, Gravity.CENTER,
                buttons.length == 0 ? null : buttons));
    }
}
