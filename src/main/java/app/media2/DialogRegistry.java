/*
 * Keeps process-wide lists of string tags and PreviewDialog instances, with every method
 * synchronized on the class and adds that ignore duplicates. dismissAll dismisses each registered
 * dialog and then sets the dialog list to null. After that, getDialogs returns null until
 * addDialog rebuilds the list. The tag list is never nulled.
 */
package app.media2;

import com.mm.android.playmodule.previewsetting.views.PreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogRegistry {
    private static List<String> tags = new ArrayList<>();
    private static List<PreviewDialog> dialogs = new ArrayList<>();

    public synchronized static void addTag(String tag) {
        if (tags.contains(tag)) return;
        tags.add(tag);
    }

    public synchronized static void addDialog(PreviewDialog dialog) {
        if (null == dialogs) {
            dialogs = new ArrayList<>();
        }
        if (dialogs.contains(dialog)) return;
        dialogs.add(dialog);
    }

    public  synchronized static void dismissAll() {
        if (dialogs != null) {
            for (PreviewDialog dialog : dialogs) {
                dialog.dismiss();
            }
            dialogs.clear();
            dialogs = null;
        }
    }

    /**
     * Returns the live list itself, so a caller that iterates it does so outside this class's
     * lock.
     */
    public synchronized static List<String> getTags() {
        return tags;
    }

    public  synchronized static List<PreviewDialog> getDialogs() {
        return dialogs;
    }

    public synchronized static void removeTag(String tag) {
        if (tags.contains(tag)) {
            tags.remove(tag);
        }
    }

    /**
     * The null check is needed because dismissAll leaves the dialog list null.
     */
    public synchronized static void removeDialog(PreviewDialog dialog) {
        if (dialogs != null && dialogs.contains(dialog)) {
            dialogs.remove(dialog);
        }
    }
}
