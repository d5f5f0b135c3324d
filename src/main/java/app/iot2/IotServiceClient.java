/*
 * Turns media-channel requests into IoT service calls and property reads, plus a data-flow usage
 * query and a stream-key update. The IoT calls go through one IotManager built from the given URL.
 * Most methods build an IOTServiceParam or IOTPropGetParam from the channel's device, product and
 * channel IDs, name a service or property, and route the result to a FailureInterceptor callback.
 * controlPtz maps a direction and duration onto either a step code or x/y/zoom speeds, and picks
 * the service name from the channel's PTZ ability. Five property getters answer success with false
 * or 0 locally when the channel is restricted or lacks the property.
 */
package app.iot2;

import app.http.FailureInterceptor;
import app.http.HandlerRunnable;
import app.device4.PasswordManager;
import app.media.ChannelRefs;
import app.media.MediaChannel;
import iot.auth.IotPasswordHelper;

import android.os.Handler;
import android.text.TextUtils;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.http.bean.IOTPropGetParam;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.media.lcmediauicomponent.entity.IOTPtzMove;
import com.media.lcmediauicomponent.entity.IOTPtzStepMove;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.mm.lc.media.preview.iot_entity.IOTCollectionPointRequest;
import com.mm.lc.media.preview.iot_entity.IOTDeleteCollectionPointsRequest;
import com.mm.lc.media.preview.iot_entity.IOTRenameCollectionPointsRequest;
import com.mm.lc.media.preview.iot_entity.IOTTurnCollectionRequest;
import com.mm.lc.media.preview.iot_entity.IOTUpdateCollectionPointRequest;
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse;
import com.mm.lc.media.professional.entity.response.IOTSetCollectionPointResponse;
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse;
import com.hsview.client.api.vas.netcard.DataFlowUsageQuery;
import com.mm.lc.media.professional.utils.LoggerProvider;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 发送设备指令
 */

public class IotServiceClient {

    /**
     * Built once from the IoT URL and shared by every IoT request here, so cancelAllRequests
     * affects requests started by any method.
     */
    private final IotManager iotManager;
    /**
     * Used only by queryDataFlowUsage; that path does not go through iotManager.
     */
    private final DataFlowUsageRepository dataFlowQuery = new DataFlowUsageRepository();

    public IotServiceClient(String iotUrl) {
        iotManager = new IotManager(iotUrl);
    }

    /**
     * Builds one PTZ command from the operation, duration and direction, and sends it through
     * iotManager with a 10000 ms request timeout, MQTT QoS 0 and the channel's stream hosts. The
     * service name depends on the channel's PTZ ability (two, four or eight directions) and on
     * whether a short move can use a step service.
     */
    public void controlPtz(MediaChannel deviceChannel,
                                 PtzReqParams ptzReqParams,
                                 FailureInterceptor<Void> iotCallback) {
        // Without a media ability no service family can be chosen, so the method returns without
        // calling the callback.
        if (deviceChannel.getMediaAbility() == null) {
            return;
        }
        // These defaults apply when the operation is neither Move nor Stop, or when the duration
        // or direction matches no branch: step 0, zero speeds and timeout 0.
        long timeout = 0;
        int step = 0;
        double x = 0, y = 0, zoom = 0;
        if (ptzReqParams.getOperation() == PtzReqParams.Operation.Move) {
            // Move duration in ms, sent only with a continuous move: Long gives 30000, Generral
            // 500 and Short 200.
            if (ptzReqParams.getDuration() == PtzReqParams.Duration.Long) {
                timeout = 30000;
            } else if (ptzReqParams.getDuration() == PtzReqParams.Duration.Generral) {
                timeout = 500;
            } else if (ptzReqParams.getDuration() == PtzReqParams.Duration.Short) {
                timeout = 200;
            }
            // Each direction sets a step code for the step services and x/y speeds for the
            // continuous service. Example: Left gives step 1, x -0.625 and y 0.
            if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left) {
                step = 1;
                x = -0.625;
                y = 0;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right) {
                step = 2;
                x = 0.625;
                y = 0;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Up) {
                step = 3;
                x = 0;
                y = 0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Down) {
                step = 4;
                x = 0;
                y = -0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_up) {
                // Diagonal step codes join the two single-direction digits: left 1 with up 3 gives
                // 13, and right 2 with down 4 gives 24. Both axes get ±0.625.
                step = 13;
                x = -0.625;
                y = 0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_down) {
                step = 14;
                x = -0.625;
                y = -0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_up) {
                step = 23;
                x = 0.625;
                y = 0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_down) {
                step = 24;
                x = 0.625;
                y = -0.625;
                zoom = 0;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomIn) {
                // Zoom has no step code and no pan or tilt: ZoomIn sends zoom -0.5 and ZoomOut
                // sends +0.5.
                step = 0;
                x = 0;
                y = 0;
                zoom = -0.5;
            } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomOut) {
                step = 0;
                x = 0;
                y = 0;
                zoom = 0.5;
            }
        } else if (ptzReqParams.getOperation() == PtzReqParams.Operation.Stop) { // 停止指令
            // Stop sends all-zero speeds with timeout 0. The step services below exclude Stop, so
            // a stop always goes out as a continuous move.
            step = 0;
            x = 0;
            y = 0;
            zoom = 0;
            timeout = 0;
        }
        // Both hosts stay empty when the channel has no media config or the URL is empty. httpHost
        // comes from the stream URL and mqttHost from its V4 form.
        String mqttHost = "";
        String httpHost = "";
        if (deviceChannel.getMediaConfig() != null) {
            httpHost = (!TextUtils.isEmpty(deviceChannel.getMediaConfig().getStreamUrl())) ? deviceChannel.getMediaConfig().getStreamUrl() : "";
            mqttHost = (!TextUtils.isEmpty(deviceChannel.getMediaConfig().getStreamUrlV4())) ? deviceChannel.getMediaConfig().getStreamUrlV4() : "";
        }

        Object data;
        String channelId;
        String method;
        // Two-direction support is checked before four-direction support, and any other channel
        // falls through to the eight-direction services.
        if (deviceChannel.getMediaAbility().supportTwoPTZ()) {
            ChannelRefs channelRefs = deviceChannel.getChannelRefSet();
            // The step service is used only when the channel advertises it, the duration is Short
            // and the operation is not Stop. The channel ID comes from the channel reference for
            // that service, not from getChannelId().
            if (channelRefs.hasProperty("PtzStepMoveTwoLR") && ptzReqParams.getDuration() == PtzReqParams.Duration.Short && ptzReqParams.getOperation() != PtzReqParams.Operation.Stop) {
                data = new IOTPtzStepMove(step);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzStepMoveTwoLR"));
                method = "PtzStepMoveTwoLR";
            } else {
                // Speeds are sent as String.valueOf(double) text. For example, Left with Short
                // duration and no step service sends x "-0.625", y "0.0", zoom "0.0" and timeout
                // 200.
                data = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(zoom), (int) timeout);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzMoveTwoLR"));
                method = "PtzMoveTwoLR";
            }
        } else if (deviceChannel.getMediaAbility().supportFourPTZ()) {
            ChannelRefs channelRefs = deviceChannel.getChannelRefSet();
            if (channelRefs.hasProperty("PtzStepMoveFour") && ptzReqParams.getDuration() == PtzReqParams.Duration.Short && ptzReqParams.getOperation() != PtzReqParams.Operation.Stop) {
                data = new IOTPtzStepMove(step);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzStepMoveFour"));
                method = "PtzStepMoveFour";
            } else {
                data = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(zoom), (int) timeout);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzMoveFour"));
                method = "PtzMoveFour";
            }
        } else {
            ChannelRefs channelRefs = deviceChannel.getChannelRefSet();
            if (channelRefs.hasProperty("PtzStepMoveEight") && ptzReqParams.getDuration() == PtzReqParams.Duration.Short && ptzReqParams.getOperation() != PtzReqParams.Operation.Stop) {
                data = new IOTPtzStepMove(step);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzStepMoveEight"));
                method = "PtzStepMoveEight";
            } else {
                data = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(zoom), (int) timeout);
                channelId = String.valueOf(deviceChannel.findChannelIdByRefs("PtzMoveEight"));
                method = "PtzMoveEight";
            }
        }

        LoggerProvider.previewLogger().log("PlayModel controlPtzAsync ---> channelId : " + channelId);

        // The 10000 ms here is the request timeout, separate from the move duration carried in the
        // payload.
        IOTServiceParam.Builder builder1 = new IOTServiceParam.Builder(deviceChannel.getDeviceId(),
                deviceChannel.getProductId())
                .channelId(channelId)
                .inputData(data)
                .service(method)
                .setTimeout(10000);
        // Keep-alive over the stream URL is requested only when the channel has no product ID.
        if (TextUtils.isEmpty(deviceChannel.getProductId())) {
            builder1.keepAlive(true, httpHost);
        }
        builder1.mqttHost(mqttHost);
        builder1.setQos(0);

        IOTServiceParam iotServiceParam = builder1.builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * Passes a caller-built service request straight to iotManager; the caller supplies the
     * device, channel and service.
     */
    public void sendIotService(IOTServiceParam iotServiceParam, FailureInterceptor<IOTZoomFocusResponse> callback) {
        iotManager.doService(iotServiceParam, callback);
    }

    /**
     * Sends the names of the presets to delete as one DeleteCollection request on the channel's
     * own channel ID.
     */
    public void deleteCollectionPoints(MediaChannel deviceChannel, List<String> cpNameList, FailureInterceptor<Void> iotCallback) {
        IOTDeleteCollectionPointsRequest request = new IOTDeleteCollectionPointsRequest(cpNameList);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .inputData(request)
                .service("DeleteCollection")
                .builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * Reads the AICruise property. Restricted channels, and channels without the property, get an
     * immediate success carrying false, and no request is sent.
     */
    public void getAiCruise(MediaChannel deviceChannel, FailureInterceptor<Boolean> iotCallback) {
        if (deviceChannel.getRules().isRestricted()) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        if (!deviceChannel.getChannelRefSet().hasProperty("AICruise")) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("AICruise")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Fetches the channel's preset list with P_GetCollection; no input data is attached.
     */
    public void getCollectionPoints(MediaChannel deviceChannel, FailureInterceptor<IOTCollectionPointResponse> iotCallback) {
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .service("P_GetCollection")
                .builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * Runs the query through HandlerRunnable with a 45000 ms timeout and posts the result to
     * responseHandler as message what 1, with the ResponseData as obj. A BusinessException from
     * the query propagates out of executeTask, so its handling is left to HandlerRunnable.
     */
    public void queryDataFlowUsage(MediaChannel deviceChannel, Handler responseHandler) {
        new HandlerRunnable(responseHandler) {
            @Override
            public void executeTask() throws BusinessException {
                DataFlowUsageQuery.ResponseData response = dataFlowQuery.fetchDataFlowUsage(deviceChannel.getDeviceId(), deviceChannel.getProductId(),
                        45000);
                // The query still runs when no handler is given, and its result is then discarded.
                if (responseHandler != null) {
                    responseHandler.obtainMessage(1, response).sendToTarget();
                }
            }
        };
    }

    /**
     * Uses the same guard as the boolean getters, but the local answer is the integer 0 rather
     * than false.
     */
    public void getSmartTrackDetect(MediaChannel deviceChannel, FailureInterceptor<Integer> iotCallback) {
        if (deviceChannel.getRules().isRestricted()) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", 0));
            return;
        }
        if (!deviceChannel.getChannelRefSet().hasProperty("std_algMallHumanDetectSmartTrack")) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", 0));
            return;
        }
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("std_algMallHumanDetectSmartTrack")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Unlike the other property getters, this one has no restriction or capability check and
     * always sends the request.
     */
    public void getPrivacyMode(MediaChannel deviceChannel, FailureInterceptor<Integer> iotCallback) {
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("std_privacyModeEnable")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Reads regularCruise behind the same restriction and capability guard as getAiCruise.
     */
    public void getRegularCruise(MediaChannel deviceChannel, FailureInterceptor<Boolean> iotCallback) {
        if (deviceChannel.getRules().isRestricted()) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        if (!deviceChannel.getChannelRefSet().hasProperty("regularCruise")) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("regularCruise")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Reads smartLocate behind the same restriction and capability guard as getAiCruise.
     */
    public void getSmartLocate(MediaChannel deviceChannel, FailureInterceptor<Boolean> iotCallback) {
        if (deviceChannel.getRules().isRestricted()) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        if (!deviceChannel.getChannelRefSet().hasProperty("smartLocate")) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("smartLocate")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Reads smartTrack behind the same restriction and capability guard as getAiCruise.
     */
    public void getSmartTrack(MediaChannel deviceChannel, FailureInterceptor<Boolean> iotCallback) {
        if (deviceChannel.getRules().isRestricted()) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        if (!deviceChannel.getChannelRefSet().hasProperty("smartTrack")) {
            iotCallback.onSuccess(HttpErrors.buildResponse(0, "", "", false));
            return;
        }
        IOTPropGetParam iotPropGetParam = new IOTPropGetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("smartTrack")
                .builder();
        iotManager.getProperty(iotPropGetParam, iotCallback);
    }

    /**
     * Has the same effect as sendIotService: the prepared request goes to iotManager, which
     * delivers the result through the callback.
     */
    public void sendIotServiceAsync(IOTServiceParam iotServiceParam, FailureInterceptor<IOTZoomFocusResponse> callback) {
        iotManager.doService(iotServiceParam, callback);
    }

    /**
     * Passes the new name first and the old name second to the request constructor, together with
     * isSave, under the cm_updateCollection service.
     */
    public void updateCollectionPoint(MediaChannel deviceChannel, String cpName, String cpNameNew, Boolean isSave, FailureInterceptor<Void> iotCallback) {
        IOTUpdateCollectionPointRequest request = new IOTUpdateCollectionPointRequest(cpNameNew, cpName, isSave);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .inputData(request)
                .service("cm_updateCollection")
                .builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * Delegates to iotManager.cancelAll, which covers requests from every method that shares this
     * manager.
     */
    public void cancelAllRequests() {
        iotManager.cancelAll();
    }

    /**
     * 远程开门
     */
    public void openDoorRemotely(MediaChannel deviceChannel, FailureInterceptor<Void> tFailureInterceptor) {
        // Sends remoteOpenDoor with no input data to the channel's own channel ID.
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(),
                deviceChannel.getProductId()).channelId(String.valueOf(deviceChannel.getChannelId()))
                .service("remoteOpenDoor")
                .builder();
        iotManager.doService(iotServiceParam, tFailureInterceptor);
    }

    /**
     * Here the old name comes first and the new name second, the reverse of the argument order in
     * updateCollectionPoint's request constructor.
     */
    public void renameCollectionPoints(MediaChannel deviceChannel, String cpName, String cpNameNew, FailureInterceptor<Void> iotCallback) {
        IOTRenameCollectionPointsRequest request = new IOTRenameCollectionPointsRequest(cpName, cpNameNew);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .service("RenameCollection")
                .inputData(request)
                .builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * Sends the caller-built preset request under P_SetCollection, and the reply is delivered as
     * IOTSetCollectionPointResponse.
     */
    public void setCollectionPoint(MediaChannel deviceChannel, IOTCollectionPointRequest iotCollectionPointRequest, FailureInterceptor<IOTSetCollectionPointResponse> iotServiceCallback) {
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .inputData(iotCollectionPointRequest)
                .service("P_SetCollection")
                .builder();
        iotManager.doService(iotServiceParam, iotServiceCallback);
    }

    /**
     * Sends TurnCollection with the preset name as input on the channel's own channel ID.
     */
    public void turnCollection(MediaChannel deviceChannel, String cpName, FailureInterceptor<Void> iotCallback) {
        IOTTurnCollectionRequest request = new IOTTurnCollectionRequest(cpName);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .service("TurnCollection")
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .inputData(request)
                .builder();
        iotManager.doService(iotServiceParam, iotCallback);
    }

    /**
     * 更新音视频秘钥
     */
    public void updateStreamKey(MediaChannel deviceChannel,
                                       String devicePwd, boolean isUpdateChangeDevicePwd) {
        // Stores a new stream key only when it differs from the saved one. The method returns
        // early with no change for a null channel, a null media config or an empty password.
        if (deviceChannel == null ||
                deviceChannel.getMediaConfig() == null) {
            return;
        }
        // 当传入的设备密码为空时，不做任何操作
        if (TextUtils.isEmpty(devicePwd)) {
            return;
        }

        if (isUpdateChangeDevicePwd && TextUtils.equals(deviceChannel.getDeviceId(), devicePwd)) {
            return;
        }
        deviceChannel.getMediaConfig().isSupportTCM();
        String deviceId = deviceChannel.getDeviceId();

        String caseId = deviceChannel.getProductId();

        int channelId = deviceChannel.getChannelId();
        int endecodeMode = deviceChannel.getMediaConfig().getStreamEncryModel();

        // The lookup uses the stream encryption mode, but saveDeviceKey does not take it. The write
        // is keyed by product, device and channel only.
        String oldPwd = PasswordManager.obtainInstance().deviceKey(caseId, deviceId, channelId, endecodeMode);

        // A save happens only when the new password differs from the looked-up key, so repeating
        // the same password writes nothing.
        if (!TextUtils.equals(devicePwd, oldPwd)) {
            PasswordManager.obtainInstance().saveDeviceKey(caseId, deviceId, channelId, devicePwd);
        }
    }

    /**
     * Delegates password verification to IotPasswordHelper with this client's iotManager and
     * returns its FutureTask, so the caller can wait on it or cancel it.
     */
    public FutureTask<Void> submitAsync(MediaChannel deviceChannel,
                                               String mediaPassword,
                                               FailureInterceptor<Void> iotCallback) {
        return IotPasswordHelper.verifyAuthPassword(iotManager, deviceChannel,
                mediaPassword, iotCallback);
    }

}
