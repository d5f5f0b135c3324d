/*
 * Shows a one-time notice dialog on the top activity when a preference flag asks for it. show
 * checks the flag first, then the top activity. The flag is cleared only once an unfinished
 * FragmentActivity is found, so a call with no fitting page leaves the tip for a later call. The
 * single shared instance keeps the dialog it showed so that release can dismiss it.
 */
package declare;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.mm.android.ims.R;

import java.util.ArrayList;

import dialog.DialogHelper;
import com.lc.base.view.dialog.MiddleCommonDialog;
import storage.PreferenceStore;
import utils.ActivityStack;

/**
 * 隐私声明更新提示：有待提示的声明（IS_NEED_SHOW_DECLARE_TIP）时，在当前页面提示一次。
 */
public class DeclareTipManager {
    public static final String KEY_NEED_SHOW = "IS_NEED_SHOW_DECLARE_TIP";

    private static final DeclareTipManager instance = new DeclareTipManager();

    private MiddleCommonDialog dialog;

    public static DeclareTipManager get() {
        return instance;
    }

    public void show() {
        if (!PreferenceStore.getInstance().getBoolean(KEY_NEED_SHOW, false)) {
            return;
        }
        Activity activity = ActivityStack.getTopActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        // Clearing the flag before the dialog is built means later calls do not show the tip
        // again, even if this page closes before it is confirmed.
        PreferenceStore.getInstance().putBoolean(KEY_NEED_SHOW, false);
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<>();
        buttons.add(CommonDialogBtnInfo.createPrimaryButton(activity.getString(R.string.common_confirm), null));
        dialog = DialogHelper.show(activity, builder -> {
            builder.setTitle(activity.getString(R.string.common_notice))
                    .setMessage(activity.getString(R.string.declare_tip_updated))
                    .setButtons(buttons);
            return null;
        });
    }

    public void release() {
        // isAdded skips a dialog that is not attached. dismissAllowingStateLoss lets the dismissal
        // go through even after the activity has saved its state.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }
}
