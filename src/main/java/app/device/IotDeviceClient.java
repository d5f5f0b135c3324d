/*
 * Wraps an IotManager bound to one host and turns camera-channel requests into IoT property reads,
 * property writes and service calls. Most methods take a MediaChannel and copy its device id,
 * product id and a channel id into an IOTPropSetParam or IOTServiceParam builder. They then hand
 * the built request, together with a FailureInterceptor, to the manager, which delivers the
 * result. controlPtz picks a PTZ service name and payload from the channel's abilities and refs.
 * The two password-sync methods compare a new password with the one PasswordManager holds and, for
 * TCM-capable devices, also push an encrypted copy to the device before storing it.
 */
package app.device;

import util.AuthUtils;

import app.config2.ServerSettings;
import app.device4.PasswordManager;
import app.http.FailureInterceptor;
import logging.AppLogger;
import app.media.ChannelRefs;
import app.media.MediaChannel;
import app.provider.ProviderLocator;
import deviceconfig.DeviceConfigStore;
import common.MainThreadRunner;

import android.os.Handler;
import android.text.TextUtils;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.media.lcmediauicomponent.entity.IOTPtzMove;
import com.media.lcmediauicomponent.entity.IOTPtzStepMove;
import com.mm.lc.baseplaymodule.entity.IOTVerifyPasswordRequest;
import com.mm.lc.baseplaymodule.utils.BehaviorUtils;
import com.mm.lc.mediasettingsmodule.api.IOTMotionDetect;
import com.mm.lc.mediasettingsmodule.api.IOTTrackingAreaResponse;
import com.mm.lc.mediasettingsmodule.entity.IOTCrossRegionResponse;
import com.mm.lc.mediasettingsmodule.entity.IOTDevCrossLineResponse;

import java.util.List;
import java.util.concurrent.FutureTask;

public class IotDeviceClient {

    /**
     * Single manager for every request this client issues, created once from the host passed to
     * the constructor.
     */
    private final IotManager iotManager;

    public IotDeviceClient(String host) {
        this.iotManager = new IotManager(host);
    }

    /**
     * Writes closeCamera=false on the channel's own channel id with setSyncLocalCache(true), so
     * the locally cached property is updated along with the device.
     */
    public void resetCloseCamera(MediaChannel deviceChannel, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("closeCamera", false)
                .setSyncLocalCache(true)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    /**
     * Same write as resetCloseCamera, but always addressed to channel "0" rather than to the
     * channel's own id.
     */
    public void resetCloseCameraDefault(MediaChannel deviceChannel, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId("0")
                .addProperty("closeCamera", false)
                .setSyncLocalCache(true)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    /**
     * Sends one PTZ command for the channel through doService with a 10-second timeout and QoS 0.
     * The request shape depends on three things: the channel's PTZ ability (two-axis,
     * four-direction, or otherwise eight-direction), whether the channel refs list the matching
     * step-move service, and whether a short, non-stop move was asked for. Only when all of these
     * hold is a step move sent; otherwise a continuous move with x/y/z and a duration is sent.
     * Returns without sending anything when the channel has no media ability.
     */
    public void controlPtz(final MediaChannel mBean, final PtzReqParams params, final FailureInterceptor<Void> flags) {
        String channelId;
        if (mBean.getMediaAbility() == null) {
            return;
        }
        Object reqData;
        double x = 0, y = 0, z = 0;
        String cmd = "";
        int step = 0;
        // Move duration in milliseconds for the continuous-move payload; it stays 0 for any
        // non-Move operation and for any duration not matched below.
        long speed = 0L;
        if (params.getOperation() == PtzReqParams.Operation.Move) {
            if (params.getDuration() == PtzReqParams.Duration.Long) {
                // Long presses map to 30 s, general to 500 ms and short to 200 ms; the value is
                // later cast to int, which holds all three.
                speed = 30 * 1000L;
            } else if (params.getDuration() == PtzReqParams.Duration.Generral) {
                speed = 500L;
            } else if (params.getDuration() == PtzReqParams.Duration.Short) {
                speed = 200L;
            }
            // Each direction sets the signed axis offsets for a continuous move and a step code
            // for a step move; diagonals set both x and y, e.g. Right_up gives x=0.625, y=0.625,
            // step 23. Zoom directions set only z and a zoom command name, leaving step at 0.
            if (params.getDirection() == PtzReqParams.Direction.Left) {
                x = -0.625;
                step = 1;
            } else if (params.getDirection() == PtzReqParams.Direction.Right) {
                x = 0.625;
                step = 2;
            } else if (params.getDirection() == PtzReqParams.Direction.Up) {
                y = 0.625;
                step = 3;
            } else if (params.getDirection() == PtzReqParams.Direction.Down) {
                y = -0.625;
                step = 4;
            } else if (params.getDirection() == PtzReqParams.Direction.Left_up) {
                x = -0.625;
                y = 0.625;
                step = 13;
            } else if (params.getDirection() == PtzReqParams.Direction.Left_down) {
                x = -0.625;
                y = -0.625;
                step = 14;
            } else if (params.getDirection() == PtzReqParams.Direction.Right_up) {
                x = 0.625;
                y = 0.625;
                step = 23;
            } else if (params.getDirection() == PtzReqParams.Direction.Right_down) {
                x = 0.625;
                y = -0.625;
                step = 24;
            } else if (params.getDirection() == PtzReqParams.Direction.ZoomIn) {
                z = -0.5;
                cmd = "zoomTele";
            } else if (params.getDirection() == PtzReqParams.Direction.ZoomOut) {
                z = 0.5;
                cmd = "zoomWide";
            }
        } else if (params.getOperation() != PtzReqParams.Operation.Stop) {
            x = 0;
            y = 0;
            z = 0;
        }
        // Both stay empty when the channel has no media config; serverAddr then becomes an empty
        // MQTT host and localIp an empty keep-alive address.
        String localIp = "";
        String serverAddr = "";
        if (mBean.getMediaConfig() != null) {
            localIp = mBean.getMediaConfig().getStreamUrl();
            serverAddr = mBean.getMediaConfig().getStreamUrlV4();
        }
        String ptzEvent;
        // The three ability branches differ only in the service names they use. In each, the
        // channel id is looked up from the refs by the chosen service name, so the step and
        // continuous services can resolve to different channel ids.
        if (mBean.getMediaAbility().supportTwoPTZ()) {
            ChannelRefs refs = mBean.getChannelRefSet();
            ptzEvent = "PtzStepMoveTwoLR";
            // Example: a Short Left press on a two-axis device whose refs list PtzStepMoveTwoLR
            // sends IOTPtzStepMove(1, ""); a Long Left press sends PtzMoveTwoLR with x=-0.625,
            // y=0, z=0, speed 30000.
            if (refs.hasProperty(ptzEvent) && params.getDuration() == PtzReqParams.Duration.Short && params.getOperation() != PtzReqParams.Operation.Stop) {
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzStepMove(step, cmd);
            } else {
                ptzEvent = "PtzMoveTwoLR";
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(z), (int) speed);
            }
        } else if (mBean.getMediaAbility().supportFourPTZ()) {
            ChannelRefs refs = mBean.getChannelRefSet();
            ptzEvent = "PtzStepMoveFour";
            if (refs.hasProperty(ptzEvent) && params.getDuration() == PtzReqParams.Duration.Short && params.getOperation() != PtzReqParams.Operation.Stop) {
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzStepMove(step, cmd);
            } else {
                ptzEvent = "PtzMoveFour";
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(z), (int) speed);
            }
        } else {
            ChannelRefs refs = mBean.getChannelRefSet();
            ptzEvent = "PtzStepMoveEight";
            if (refs.hasProperty(ptzEvent) && params.getDuration() == PtzReqParams.Duration.Short && params.getOperation() != PtzReqParams.Operation.Stop) {
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzStepMove(step, cmd);
            } else {
                ptzEvent = "PtzMoveEight";
                channelId = String.valueOf(mBean.findChannelIdByRefs(ptzEvent));
                reqData = new IOTPtzMove(String.valueOf(x), String.valueOf(y), String.valueOf(z), (int) speed);
            }
        }
        AppLogger.log("PlayModel", "controlPtzAsync ---> channelId : " + channelId);
        String mqttHost = serverAddr;
        IOTServiceParam.Builder builder = new IOTServiceParam.Builder(mBean.getDeviceId(), mBean.getProductId())
                .channelId(channelId).inputData(reqData).service(ptzEvent).setTimeout(10000L);
        // Keep-alive with the stream URL is requested only when the channel has no product id.
        if (TextUtils.isEmpty(mBean.getProductId())) {
            builder.keepAlive(true, localIp);
        }
        builder.mqttHost(mqttHost);
        builder.setQos(0);
        IOTServiceParam param = builder.builder();
        iotManager.doService(param, flags);
    }

    /**
     * Reads the crossRegion property for the channel's own channel id; getProperties takes the
     * product id before the device id, the reverse of the builders' argument order.
     */
    public void getCrossRegion(MediaChannel deviceChannel, FailureInterceptor<IOTCrossRegionResponse> flags) {
        iotManager.getProperties(deviceChannel.getProductId(), deviceChannel.getDeviceId()
                , String.valueOf(deviceChannel.getChannelId()), flags, "crossRegion");
    }

    /**
     * Reads any caller-given property id, addressed to ipcNo instead of the channel's own id.
     */
    public void getCrossRegionByChannel(MediaChannel deviceChannel, String propertyId, int ipcNo, FailureInterceptor<IOTCrossRegionResponse> flags) {
        iotManager.getProperties(deviceChannel.getProductId(), deviceChannel.getDeviceId()
                , String.valueOf(ipcNo), flags, propertyId);
    }

    /**
     * The iscrossLine flag selects which of two region properties is read; setCrossLineRegion uses
     * the same pair, so a read and a later write with the same flag act on one property.
     */
    public void getCrossLineRegion(MediaChannel dhChannel, String channelId, FailureInterceptor<IOTDevCrossLineResponse> flags, boolean iscrossLine) {
        iotManager.getProperties(dhChannel.getProductId(), dhChannel.getDeviceId(),
                channelId, flags, iscrossLine ? "std_algMallCroDetRegion" : "std_algMallPassFlowStatisRegion");
    }

    /**
     * Asks for both the region and the max range in one request, so the IOTMotionDetect response
     * can carry both.
     */
    public void getMotionDetect(MediaChannel deviceChannel, FailureInterceptor<IOTMotionDetect> flags) {
        iotManager.getProperties(deviceChannel.getProductId(), deviceChannel.getDeviceId(), String.valueOf(deviceChannel.getChannelId()),
                flags, "MotionDetectRegion", "MotionDetectMaxRange");
    }

    public void getTrackingArea(MediaChannel deviceChannel, FailureInterceptor<IOTTrackingAreaResponse> flags) {
        iotManager.getProperties(deviceChannel.getProductId(), deviceChannel.getDeviceId(), String.valueOf(deviceChannel.getChannelId()),
                flags, "ipc_trackDefaultRegion");
    }

    /**
     * Calls the device net provider's setPtzPosition inside MainThreadRunner.run, then reports to
     * resultHandler. It sends what=1 after the call returns, or what=2 with arg1 set to the
     * BusinessException error code (1 for any other exception) and arg2 set to 1. A null handler
     * gets no message from here, though the provider still receives it.
     */
    public void setPtzPosition(final String deviceId, final String channelId, final double x, final double y, final double z, final Handler resultHandler) {
        MainThreadRunner.run(() -> {
            try {
                ProviderLocator.getDeviceNetProvider().setPtzPosition(deviceId, channelId, x, y, z, resultHandler);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (resultHandler != null) {
                    resultHandler.obtainMessage(2
                            , e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    /**
     * Writes the region list under the caller-given property id on channel ipcNo; the counterpart
     * of getCrossRegionByChannel.
     */
    public void setCrossRegionProperty(MediaChannel deviceChannel, String pId, int ipcNo, List<IOTCrossRegionResponse.RegionsElement> regionsElements, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(ipcNo))
                .addProperty(pId, regionsElements)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    /**
     * Writes crossRegion on the channel's own id, mirroring getCrossRegion; unlike the closeCamera
     * writes, it does not request local-cache sync.
     */
    public void setCrossRegion(MediaChannel deviceChannel, List<IOTCrossRegionResponse.RegionsElement> regionsElements, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("crossRegion", regionsElements)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    public void setCrossLineRegion(MediaChannel dhChannel, String channelId, List<IOTDevCrossLineResponse.RegionsElement> regionsElements, FailureInterceptor<Void> flags, boolean isCrossLine) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(dhChannel.getDeviceId(), dhChannel.getProductId())
                .channelId(channelId)
                .addProperty(isCrossLine ? "std_algMallCroDetRegion" : "std_algMallPassFlowStatisRegion", regionsElements)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    /**
     * The region is sent as a single string value, not as a list.
     */
    public void setMotionDetectRegion(MediaChannel deviceChannel, String motionDetectRegion, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("MotionDetectRegion", motionDetectRegion)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    public void setTrackingArea(MediaChannel deviceChannel, IOTTrackingAreaResponse.TrackingAreaData trackingAreaData, FailureInterceptor<Void> flags) {
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(deviceChannel.getDeviceId(), deviceChannel.getProductId())
                .channelId(String.valueOf(deviceChannel.getChannelId()))
                .addProperty("ipc_trackDefaultRegion", trackingAreaData)
                .builder();
        iotManager.setProperties(setParam, flags);
    }

    /**
     * Stores a new device password and, for TCM-capable channels, also sends it to the device.
     * Returns early without changing anything when the channel or its media config is null, the
     * password is empty, a device password equals the device id, or the password equals the one
     * PasswordManager already holds. Otherwise PasswordManager is updated last, whether or not the
     * TCM path ran.
     */
    public void syncDevicePassword(MediaChannel channel, String password, boolean isDevicePassword) {
        if (channel == null || channel.getMediaConfig() == null) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (isDevicePassword && TextUtils.equals(channel.getDeviceId(), password)) { //匹配到deviceId，同步设备密码，并且密码为设备id，不同步
            return;
        }
        boolean isSupportTCM = channel.getMediaConfig().isSupportTCM();
        String devId = channel.getDeviceId();
        // Lookup key is an empty first argument, the device id and 0; savePassword at the end uses
        // the same key, so repeating a sync with the same value stops at the equality check.
        String devPsw = PasswordManager.obtainInstance().getPassword("", devId, 0, null);
        if (TextUtils.equals(password, devPsw)) {
            return;
        }

        if (isSupportTCM) {
            // The encrypted value, not the given password, is what the device cache manager stores
            // and what VerifyPassword sends.
            String securePassword = BehaviorUtils.encryptPassword(password, devId);
            String userAccount = channel.getMediaConfig().getDeviceAccount();


            ProviderLocator.getDeviceCacheManager().saveDevicePassword(devId, securePassword);
            IOTVerifyPasswordRequest req = new IOTVerifyPasswordRequest(userAccount, securePassword);
            IOTServiceParam verifyParam = new IOTServiceParam.Builder(devId, channel.getProductId())
                    .channelId(String.valueOf(channel.getChannelId()))
                    .inputData(req)
                    .service("VerifyPassword").builder();
            // Failure messages are hidden and the result is not checked before the config store
            // and PasswordManager are updated.
            iotManager.doService(verifyParam, new FailureInterceptor<Void>().setShowFailureMessage(false));
            DeviceConfigStore iotSourse = ProviderLocator.getDeviceConfigStore();
            // Key built from device id, channel id and product id; the stored value is
            // AuthUtils.sign over the given password and device id with the server sign key.
            String configSourse = iotSourse.buildKey(channel.getDeviceId(), channel.getChannelId() + "", channel.getProductId());
            String value = AuthUtils.sign(ServerSettings.getInstance().getSignKey(), password, devId);
            iotSourse.putString(configSourse, value);
        }

        PasswordManager.obtainInstance().savePassword("", devId, 0, password);
    }

    /**
     * Same flow as syncDevicePassword for callers that have only ids. TCM support comes from the
     * cached BasicDeviceInfo refs containing P_TCM, and the method returns early when no cached
     * basic info exists. Unlike syncDevicePassword, it verifies through the device net provider
     * with no handler and writes nothing to the device config store.
     */
    public void syncDevicePasswordByBasic(final String productId, String deviceId, String password, boolean isDevicePassword) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (isDevicePassword && TextUtils.equals(deviceId, password)) { //匹配到deviceId，同步设备密码时，并且密码为设备id，不同步
            return;
        }
        // A null or empty product id is looked up as an empty string.
        BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(TextUtils.isEmpty(productId) ? "" : productId, deviceId);
        if (basicDeviceInfo == null) {
            return;
        }
        boolean isSupportTCM = basicDeviceInfo.getDeviceRefs().contains("P_TCM");
        PasswordManager.Companion companion = PasswordManager.Companion;
        String oldPassword = companion.getInstance().getPassword("", deviceId, 0, null);
        if (TextUtils.equals(password, oldPassword)) {
            return;
        }

        if (isSupportTCM) {
            // As in syncDevicePassword, encryptPassword produces the value sent to the device.
            String securePassword = BehaviorUtils.encryptPassword(password, deviceId);
            String userAccount = basicDeviceInfo.getDeviceUsername();
            if (TextUtils.isEmpty(userAccount)) {
                // Falls back to the account name admin when the cached info has none.
                userAccount = "admin";
            }

            ProviderLocator.getDeviceCacheManager().saveDevicePassword(deviceId, securePassword);
            ProviderLocator.getDeviceNetProvider().verifyPassword(deviceId, userAccount, securePassword, null);
        }

        companion.getInstance().savePassword("", deviceId, 0, password);
    }

    /**
     * Sends VerifyPassword with the caller's account and password exactly as given, and returns
     * the task from doService so the caller can wait on it.
     */
    public FutureTask<Void> verifyPassword(MediaChannel channel, String account, String password, FailureInterceptor<Void> flags) {
        IOTVerifyPasswordRequest req = new IOTVerifyPasswordRequest(account, password);
        IOTServiceParam verifyParam = new IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
                .channelId(String.valueOf(channel.getChannelId()))
                .inputData(req)
                .service("VerifyPassword").builder();
        return iotManager.doService(verifyParam, flags);
    }

}
