/*
 * A focusable popup over the given content view whose scan row calls onScanShown and manual row
 * calls onScanHidden. A tap is dropped when no listener is set or when the bound activity is
 * finishing.
 */
package popups;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.devicehomemodule.R;

/**
 * 首页“添加设备”菜单：扫码添加，或手动添加。
 */
public class DeviceAddPopupWindow extends PopupWindow {
    private Activity activity;
    private PopupActionListener listener;

    public DeviceAddPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        contentView.findViewById(R.id.scan_add_item).setOnClickListener(v -> {
            if (listener != null && isActivityAlive()) {
                listener.onScanShown();
            }
        });
        contentView.findViewById(R.id.manual_add_item).setOnClickListener(v -> {
            if (listener != null && isActivityAlive()) {
                listener.onScanHidden();
            }
        });
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(PopupActionListener listener) {
        this.listener = listener;
    }

    /**
     * With no activity bound the popup counts as alive, so taps are forwarded before bindActivity
     * is called.
     */
    private boolean isActivityAlive() {
        return activity == null || !activity.isFinishing();
    }
}
