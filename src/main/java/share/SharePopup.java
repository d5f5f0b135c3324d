package share;

import android.widget.PopupWindow;

/** The live page's share popup. */
public class SharePopup extends PopupWindow {

    /** A page that shares its channel from the popup. */
    public interface ShareListener {
    }
}
