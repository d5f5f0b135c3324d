/*
 * Shows a popup chosen by type over an activity and dims that activity's window while the popup is
 * open. showPopWindow sets the window alpha to 0.5, then builds and displays the popup through a
 * per-type factory. It restores full alpha through a dismiss listener on the returned window.
 */
package app.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.db.Device;
import com.mm.android.olddevicemodule.share.OldDeviceConstant;

public class PopupWindowManager{

    private BasePopupWindow createScanCodePopup(Activity activity, String deviceSn){
        View contentView = LayoutInflater.from(activity).
                inflate(R.layout.activity_device_setting_scan_code, null);
        BasePopupWindow window = new QrCodePopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                deviceSn);
        // The popup is displayed at the bottom of the decor view before show fills its content, so
        // the QR image is set on a window that is already showing.
        window.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM,0,0);
        window.show(activity);
        return window;
    }

    public BasePopupWindow showPopWindow(final Activity activity,
                                         OldDeviceConstant.PopWindowType windowType,
                                         Device device){
        final WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        BasePopupWindow window = null;

        // Only DevCodePop builds a window, and it needs a non-null device for getSN; for any other
        // type the method returns null and the 0.5 alpha set above stays in place.
        switch (windowType){
            case DevCodePop:
                window  = createScanCodePopup(activity, device.getSN());
                break;
        }

        if(window != null){
            // The listener writes alpha 1 into the same LayoutParams object captured above, so the
            // dimming ends when the popup is dismissed.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
        return window;
    }
}
