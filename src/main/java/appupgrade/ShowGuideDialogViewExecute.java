/*
 * Shows a guide dialog on the UI thread with only the common_i_know button. Tapping that button
 * posts an iKnow BaseEvent on the default EventBus and then reports success to the caller.
 */
package appupgrade;

import android.app.Activity;
import android.view.Gravity;

import com.lc.base.BaseMessageDialog;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.R;
import com.mm.android.react.param.ErrorReminderParams;

import org.greenrobot.eventbus.EventBus;

import callback.ProtocolCallback;
import dialog.DialogHelper;
import event.BaseEvent;

/**
 * common/showGuideDialogView：引导提示框，只有一个“我知道了”；点了之后通知主页（iKnow），主页接着检查国家设置。
 */
public class ShowGuideDialogViewExecute extends BaseProtocol<ErrorReminderParams.Inner> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ErrorReminderParams.Inner param) {
        if (activity == null || param == null) {
            // Without a host activity or parameters, the call fails with an argument error and no
            // dialog opens.
            fail_arg_error(callback);
            return;
        }
        // The button text comes from a string resource, so the caller's parameters supply only the
        // title and content.
        BaseMessageDialog.DialogButton known = new BaseMessageDialog.TextButton(R.string.common_i_know) {
            @Override
            public boolean canClick(uicontract.DialogResult dialogResult) {
                EventBus.getDefault().post(new BaseEvent("iKnow"));
                success(callback);
                return true;
            }
        };
        activity.runOnUiThread(() -> DialogHelper.showMessageDialog(activity, param.title, param.content, Gravity.CENTER, false,
                new BaseMessageDialog.DialogButton[]{known}));
    }
}
