/*
 * Opens live preview for the requested channels by turning each channel's device, channel and
 * product ids into a channel uuid through the IoT media provider. One channel starts a single
 * preview and several start a multi-preview. Success is reported right after starting, and a
 * missing activity, parameter or channel list answers fail_arg_error.
 */
package app.fendenex;

import android.app.Activity;

import callback.ProtocolCallback;
import mediaapi.DeviceConfigStore;
import app.provider.ProviderLocator;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.iot_play_module.rn.bean.DeviceBasePara;
import com.mm.android.iot_play_module.rn.bean.GotoPreviewPara;

import java.util.ArrayList;

public class GotoPreviewAction extends BaseProtocol<GotoPreviewPara> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, GotoPreviewPara param) {
        if (param == null || activity == null || param.getChannels() == null || param.getChannels().size() <= 0) {
            fail_arg_error(callback);
            return;
        }
        DeviceConfigStore ioTProvider = ProviderLocator.getIoTMediaProvider();
        if (param.getChannels().size() == 1) {
            DeviceBasePara basePara = param.getChannels().get(0);
            String channelUuid = ioTProvider.getChannelUuid(
                    basePara.getDeviceId(), basePara.getChannelId(), basePara.getProductId());
            ioTProvider.startPreview(channelUuid);
        }else {
            ArrayList<String> channels = new ArrayList<>();
            // Uuids are collected in request order, so the multi-preview receives channels in the
            // same order as param.getChannels().
            for (DeviceBasePara basePara : param.getChannels()) {
                String channelUuid = ioTProvider.getChannelUuid(
                        basePara.getDeviceId(), basePara.getChannelId(), basePara.getProductId());
                channels.add(channelUuid);
            }
            ioTProvider.startMultiPreview(channels);
        }
        success(callback);
    }
}
