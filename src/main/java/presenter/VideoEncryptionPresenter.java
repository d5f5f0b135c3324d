package presenter;

import android.view.View;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.db.Device;

import ptz.PtzLogger;

/**
 * Clicks of the video encryption page: the title's back closes it, the switch asks to turn
 * encryption to the other state, and the two password rows open their flows.
 */
public class VideoEncryptionPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    private final PtzLogger view;
    private final Device device;

    public VideoEncryptionPresenter(PtzLogger view, Device device) {
        this.view = view;
        this.device = device;
    }

    @Override
    public void onTitleClicked(int id) {
        if (id == com.lc.lib.R.id.title_left) {
            view.finishPage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_encryption_img) {
            view.onEncryptionSwitch(!v.isSelected());
        } else if (id == R.id.device_settings_modify_psw_tx) {
            view.onModifyPassword();
        } else if (id == R.id.device_settings_forget_psw_tx) {
            view.onForgetPassword();
        }
    }
}
