/*
 * Builds and shows message dialogs. showDialog lets the caller fill an AlertDialogBuilder, then
 * hands it to a MessageDialog, which copies the buttons and cancel flag when constructed and reads
 * title and message when its view is bound. createButton wraps a handler in a text button that
 * leaves closing to that handler.
 */
package alert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lc.base.BaseMessageDialog;
import com.mm.android.ims.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uicontract.DialogResult;

/**
 * Message dialogs set up by a function on their builder.
 */
public final class AlertDialogs {

    private AlertDialogs() {
    }

    /**
     * Shows the dialog the setup describes; nothing when the activity is finishing.
     */
    public static BaseMessageDialog showDialog(Activity activity, Function1<AlertDialogBuilder, Unit> setup) {
        // Returns null without running the setup for a missing or finishing activity, so callers
        // must allow for no dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder();
        // The setup must finish before construction, because the constructor copies the buttons
        // and cancel flag from the builder at that moment.
        setup.invoke(builder);
        MessageDialog dialog = new MessageDialog(activity, builder);
        dialog.show();
        return dialog;
    }

    /**
     * A button whose tap is handed to the handler with the dialog; the handler closes it.
     */
    public static BaseMessageDialog.DialogButton createButton(String text, Function1<DialogResult, Unit> onClick) {
        return new BaseMessageDialog.TextButton(text) {
            @Override
            public boolean canClick(DialogResult dialogResult) {
                if (onClick != null) {
                    onClick.invoke(dialogResult);
                }
                // False is returned for every tap, and a null handler is skipped, so such a button
                // does nothing.
                return false;
            }
        };
    }

    static class MessageDialog extends BaseMessageDialog {
        private final AlertDialogBuilder builder;

        MessageDialog(Context context, AlertDialogBuilder builder) {
            super(context);
            this.builder = builder;
            // The builder's array is assigned, not copied, into the base dialog's buttons.
            this.buttons = builder.buttons;
            setCancelable(builder.cancelable);
        }

        @Override
        public int getRootLayoutId() {
            return R.layout.alert_message_dialog;
        }

        @Override
        public void bindView(View view) {
            super.bindView(view);
            TextView title = view.findViewById(R.id.dialog_title);
            title.setText(builder.title);
            // Only a null title hides the view. An empty string still shows the title row, blank.
            title.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(builder.message);
        }
    }
}
