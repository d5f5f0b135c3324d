/*
 * Popup window with three text buttons: take a photograph, choose from the photo album, and
 * cancel. onShow looks the buttons up in the content view and registers the popup as their click
 * listener, so every tap reaches onClick, which branches on the view id.
 */
package qualanix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lc.base.BasePopupWindow;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;

/**
 * 封面模式选择弹窗
 */
public class CoverModePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView photographButton;
    private TextView albumButton;

    public CoverModePopup(View layout, int width, int height) {
        super(layout, width, height);
    }

    @Override
    public void onShow(Activity activity) {
        // The content view must contain all three ids; if one is missing, findViewById returns
        // null and the setOnClickListener call below throws.
        View startView = getContentView();
        photographButton = startView.findViewById(R.id.from_photograph);
        albumButton = startView.findViewById(R.id.from_photo_album);
        // The cancel button is kept in a local variable because it is only needed to attach the
        // listener.
        TextView cancelButton = startView.findViewById(R.id.cover_cancel);
        photographButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setCoverModeListener(CoverModeListener listener) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        DeviceConstant.CoverType type = DeviceConstant.CoverType.SNAPSHOT;
        if (id == R.id.cover_cancel) {//取消
            // Only the cancel button dismisses the popup here.
            dismiss();
        } else if (id == R.id.from_photograph) {//直接捕捉

            type = DeviceConstant.CoverType.SNAPSHOT;

        } else if (id == R.id.from_photo_album) {//从图库选择

            type = DeviceConstant.CoverType.SNAPSHOT;

        }
    }

    public interface CoverModeListener {
    }
}
