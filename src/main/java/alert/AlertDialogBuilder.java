package alert;

import com.lc.base.BaseMessageDialog;

/**
 * What a message dialog shows: its title, message and buttons, and whether Back closes it.
 */
public class AlertDialogBuilder {

    boolean cancelable = true;
    String title;
    String message;
    BaseMessageDialog.DialogButton[] buttons;

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setButtons(BaseMessageDialog.DialogButton[] buttons) {
        this.buttons = buttons;
        return this;
    }
}
