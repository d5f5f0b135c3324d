/*
 * Reads and saves a doorbell's third-party chime settings through the device model, with results
 * coming back through view handlers. hideError loads the chime type, ring length and allowed
 * lengths for the device and channel from the launch intent; showError writes a type and a length
 * for the device. The load records whether the device reported a ring length; isErrorVisible
 * returns that flag, and it also gates enabling the length list. handleIntent has to run first so
 * that deviceId and channelId are set.
 */
package app.device2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.hsview.client.api.transfer.doorbell.ThirdRingTypeQuery;
import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;

import java.util.ArrayList;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ErrorView;
import app.device.view.NumberListView;
import errors.ErrorMessages;
import handler.ViewHandler;

/**
 * 第三方铃声：读取门铃所接铃声的类型（1 机械，2 电子）与电子铃的响铃时长，保存用户选的类型与时长。
 * hideError 读取，showError(类型, 时长) 保存；isErrorVisible 表示设备能否设置响铃时长。
 */
public class ChimePresenterImpl<T extends NumberListView> extends BasePresenter2<T> implements ErrorView {
    /**
     * Created in the constructor and released by unInit, which sets it to null.
     */
    protected DeviceApi model;
    protected String deviceId;
    protected String channelId;
    /** 设备给出响铃时长时才可设置 */
    protected boolean lengthSupported;

    public ChimePresenterImpl(T view) {
        super(view);
        model = new DeviceManagerModel();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
        }
    }

    /** 读取设备当前的铃声类型与响铃时长 */
    @Override
    public void hideError() {
        getView().showLoading();
        model.getChannelConfig(deviceId, channelId, new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // Only a result with what equal to 1 and a payload counts as loaded; anything else
                // shows the load-failed toast and changes nothing.
                if (msg.what != 1 || msg.obj == null) {
                    getView().showToast(R.string.device_manager_load_failed);
                    return;
                }
                ThirdRingTypeQuery.ResponseData data = (ThirdRingTypeQuery.ResponseData) msg.obj;
                // A null or empty ringTime marks the length as unsupported; the flag keeps this
                // value until the next load.
                lengthSupported = !TextUtils.isEmpty(data.ringTime);
                if (lengthSupported) {
                    getView().setListTitle(data.ringTime);
                }
                // The type is selected only when it is all digits, e.g. "2" selects 2; any other
                // value leaves the selection unchanged.
                if (!TextUtils.isEmpty(data.type) && TextUtils.isDigitsOnly(data.type)) {
                    getView().selectNumber(Integer.parseInt(data.type));
                }
                // A missing range shows an empty list instead of passing null to the view.
                getView().showNumbers(data.ringTimeRange == null ? new ArrayList<Integer>() : data.ringTimeRange);
                // The length list is enabled only for an electronic chime with a reported length,
                // e.g. ringTime "5" with type "1" keeps it disabled.
                getView().setListEnabled(lengthSupported && "2".equals(data.type));
            }
        });
    }

    @Override
    public boolean isErrorVisible() {
        return lengthSupported;
    }

    /** 保存类型与时长（秒）；成功后关闭页面 */
    @Override
    public void showError(int type, String length) {
        getView().showLoading();
        model.setSensitivity(deviceId, type, length, new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // Success needs what equal to 1 and a Boolean TRUE payload; clearList then follows
                // the success toast.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().showToast(R.string.device_manager_save_success);
                    getView().clearList();
                } else {
                    // A what of 1 with a false payload shows the generic save-failed text; any
                    // other what shows the message for the error code in arg1.
                    getView().showToast(msg.what == 1 ? getView().getContext().getString(R.string.device_manager_save_failed)
                            : ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        });
    }

    @Override
    public void unInit() {
        // The null check lets unInit run more than once without failing.
        if (model != null) {
            model.unInit();
            model = null;
        }
    }
}
