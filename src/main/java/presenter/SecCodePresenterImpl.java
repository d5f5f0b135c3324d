/*
 * validate trims and uppercases the view's text and stores it in the shared add info only when it
 * is non-empty, so a blank entry keeps any earlier code; hideAll3 runs either way.
 */
package presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;

import app.view.SecurityCodeView;
import app.view.Validator;

/**
 * 输入设备安全码页面的逻辑：记下输入的安全码（去掉首尾空格、转成大写），再进入设备登录
 */
public class SecCodePresenterImpl implements Validator {

    private final SecurityCodeView view;

    public SecCodePresenterImpl(SecurityCodeView view) {
        this.view = view;
    }

    @Override
    public void validate() {
        String code = view.getText() == null ? "" : view.getText().trim().toUpperCase();
        if (!TextUtils.isEmpty(code)) {
            DeviceAddModel.getInstance().getDeviceAddInfo().setSc(code);
        }
        view.hideAll3();
    }
}
