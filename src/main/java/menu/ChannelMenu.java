package menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * The channel's menu on the live page: share the device (only where the user may edit it) and add
 * the channel to the home screen. A tap closes the menu and hands the item to the listener.
 */
public class ChannelMenu extends PopupWindow {

    /** The page that opens the menu. */
    public interface Callback {
    }

    /** Told of the item tapped (tv_preview_device_share or tv_preview_shortcut). */
    public interface OnChannelMenuListener {
        void onClick2(View v);
    }

    private final Activity activity;
    private final TextView shareItem;
    private OnChannelMenuListener listener;

    public ChannelMenu(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        shareItem = addItem(items, R.id.tv_preview_device_share, R.string.play_channel_menu_share);
        addItem(items, R.id.tv_preview_shortcut, R.string.play_channel_menu_shortcut);
        setContentView(items);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView addItem(LinearLayout items, int id, int textRes) {
        TextView item = new TextView(items.getContext());
        item.setId(id);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 32, 0, 32);
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick2(v);
            }
        });
        items.addView(item);
        return item;
    }

    public void setOnItemClickListener(OnChannelMenuListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        shareItem.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (activity.getWindow() != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
