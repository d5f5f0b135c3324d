/*
 * Extends the default connect-state logic so that, after a disconnect, a connection that
 * DeviceAddHelper reports through its listener also counts as connecting. The listener is
 * registered in onDisconnect and cleared once onConnect runs.
 */
package presenter;

import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;

import app.view.ConnectStateView;

/**
 * 软 AP 优化扫描（bindProcessConfig 含 scanOptimization）时安全检查页面的逻辑：除局域网搜索外，
 * 设备连上手机热点后上报的连接也算找到设备，流程直接继续。
 */
public class SoftApPresenter extends DefaultPresenter {

    public SoftApPresenter(ConnectStateView view) {
        super(view);
    }

    @Override
    public void onDisconnect() {
        // The report is posted to mainHandler so that onConnect and showWait run on that handler's
        // thread. The stopped check drops reports that arrive after the presenter has stopped.
        DeviceAddHelper.setConnectListener(connected -> mainHandler.post(() -> {
            if (!stopped && connected) {
                onConnect();
                view.showWait();
            }
        }));
        super.onDisconnect();
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Clearing the listener after super.onConnect stops a later report from calling onConnect
        // again.
        DeviceAddHelper.setConnectListener(null);
    }
}
