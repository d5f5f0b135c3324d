/*
 * Abstract popup base whose constructor sets the shared window behaviour, leaving each subclass to
 * fill its content view in show(Activity).
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    BasePopupWindow(View contentView, int width, int height){
        super(contentView,width,height);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background lets outside touches close the popup without drawing
        // anything behind the content.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract void show(Activity activity);
}
