/*
 * Drives camera devices for an Android app: pan/tilt/zoom moves, recording lookups on the device
 * or through the service API, and a set of single remote calls. Most public methods build a
 * HandlerRunnable whose executeTask makes one DeviceApi call and reports on the given Handler:
 * what 1 with the result on success, what 2 with arg1 set to the BusinessException errorCode (or
 * 1) on failure, and what 3 for record-list queries. Non-PaaS devices are logged in with
 * NetSdkLogin and queried through INetSDK. The returned login handle travels in RecordConfig's
 * startTime, so the login must happen before queryRecordFiles or queryRecordFilesEx runs. The
 * DeviceApi instance and callCount are shared by all calls on one service object.
 */
package netsdk.service;

import app.config2.ServerSettings;

import app.http.HandlerRunnable;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_QUERY_RECORD_FILE_EX;
import com.company.NetSDK.NET_OUT_QUERY_RECORD_FILE_EX;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_RECORDFILE_INFOEX;
import com.company.NetSDK.NET_TIME;
import com.lc.stl.exception.BusinessException;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.mm.android.playmodule.entity.GetRecordResult;
import com.mm.android.playmodule.entity.PanoLocation;
import com.mm.android.playmodule.entity.ZoomFocusInfo;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.playback4.DeviceApi;

import app.media2.IdUtil;

import app.provider.ProviderLocator;

import logging.AppLogger;

import device.p2p.P2pStat;

import util.AuthUtils;

import app.record3.RecordConfig;

import dateutil.DateUtils;

import authority.ChannelRecordAuthority;

import utils.LocalStorageUtils;

import errors.ErrorCodeChecker;

public class NetSdkService {

    private final int recordService = -1;
    private final int pvtRecordSvc = 0;
    private final int defaultType = 2;

    /**
     * Number of queryAllRecords runs whose remote-record branch finished without an exception. It
     * is passed as the flag to queryRemoteRecords, so only while it is still 0 are the device mode
     * reset and the retry with the flipped stream type done. Nothing resets it, so every later
     * call on the same object skips that step.
     */
    int callCount = 0;
    /**
     * The single DeviceApi used for every service-side call in this class, made once in the
     * constructor.
     */
    private final DeviceApi recordService2;

    public NetSdkService() {
        recordService2 = new DeviceApi();
    }

    // -- private control methods ---------------------------------------------

    private void sendPtzCommand(PtzReqParams req) {
        // Turns a PtzReqParams into one INetSDK.SDKPTZControl call by picking a command code and
        // speed bytes from the direction. Single-axis moves and zoom put the speed only in the
        // second parameter. Diagonals put it in both. For example, Left_up at speed 5 sends
        // command 32 with both bytes set to 5, and Left sends command 2 with only the second byte
        // set to 5. A direction not listed here leaves command 0 with both bytes 0. A speed above
        // 127 wraps when it is cast to byte.
        int pwCommand = 0;
        byte cmdParam = 0;
        byte cmdParam2 = 0;
        boolean stop = false;
        switch (req.getDirection()) {
            case Left:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 2;
                break;
            case Right:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 3;
                break;
            case Up:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 0;
                break;
            case Down:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 1;
                break;
            case Left_up:
                cmdParam = (byte) req.getSpeed();
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 32;
                break;
            case Left_down:
                cmdParam = (byte) req.getSpeed();
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 34;
                break;
            case Right_up:
                cmdParam = (byte) req.getSpeed();
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 33;
                break;
            case Right_down:
                cmdParam = (byte) req.getSpeed();
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 35;
                break;
            case ZoomIn:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 5;
                break;
            case ZoomOut:
                cmdParam2 = (byte) req.getSpeed();
                pwCommand = 4;
                break;
        }

        // A Stop request sends the same command code with the stop flag set, so the device halts
        // the move that this direction started.
        if (req.getOperation() == PtzReqParams.Operation.Stop) {
            stop = true;
        }

        INetSDK.SDKPTZControl(
                req.getLoginHandle(), req.getChannel(), pwCommand, cmdParam, cmdParam2, (byte) 0, stop);

        // A short move is stopped again after a brief pause
        if (req.getDuration() == PtzReqParams.Duration.Short && !stop) {
            try {
                // Blocks the calling thread for 200 ms. If it is interrupted, the stack trace is
                // printed and the stop command below is still sent.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Repeats the same command with the stop flag forced to true. This ends the brief
            // move, so a Short request only nudges the camera.
            INetSDK.SDKPTZControl(
                    req.getLoginHandle(), req.getChannel(), pwCommand, cmdParam, cmdParam2, (byte) 0, true);
        }
    }

    /**
     * Decodes Base64 text (Android DEFAULT flags) into a UTF-8 string. It is used only to get the
     * access-type name that selects record mode 1.
     */
    private static String base64Decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Sets device mode 8 to 0 and then mode 6 to modeParam on the given login handle, always in
     * that order. The callers pass 0, the result of flipStreamType, or the RecordConfig page
     * number as modeParam.
     */
    private void applyDeviceMode(long loginHandle, Object modeParam) {
        INetSDK.SetDeviceMode(loginHandle, 8, 0);
        INetSDK.SetDeviceMode(loginHandle, 6, modeParam);
    }

    private void doPtzControl(DHDevice device, PtzReqParams req) throws Exception {
        // A missing device makes the PTZ request a no-op. controlPtzAsync still posts success in
        // that case.
        if (device == null) {
            return;
        }
        boolean isThirdDevice = device.isNonPaasDevice();
        // Username and password are rebuilt from the stored values with the server decrypt key and
        // the device id. The same two steps appear in collectRecords and queryRemoteRecords.
        String deviceUsername = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDeviceUsername(), device.getDeviceId());
        String devicePassword = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDevicePassword(), device.getDeviceId());
        // The port defaults to 37777. A blank or non-numeric port keeps the default, and the parse
        // error is only printed.
        int devicePort = 37777;
        if (!TextUtils.isEmpty(device.getPort())) {
            try {
                devicePort = Integer.parseInt(device.getPort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tries a NetSDK login with a 10 s timeout for every device, not just non-PaaS ones. The
        // code treats loginResult.timeMillis as the login handle, and 0 means the login failed.
        P2pStat loginResult = NetSdkLogin.login(
                device.getDeviceId(), deviceUsername, devicePassword, devicePort, 10000, true);
        // The SDK path is used when the device is non-PaaS or the login succeeded. A non-PaaS
        // device whose login failed returns without sending any command. A PaaS device whose login
        // succeeded is still driven through the SDK.
        req.setUseNetSdk(isThirdDevice || loginResult.timeMillis != 0);
        if (isThirdDevice || loginResult.timeMillis != 0) {
            if (loginResult.timeMillis != 0) {
                req.setLoginHandle(loginResult.timeMillis);
                // Speed is forced to 5 here, overriding the caller's speed. sendPtzCommand then
                // copies it into the speed bytes.
                req.setSpeed(5);
                sendPtzCommand(req);
            }
            return;
        }

        // Fallback for PaaS devices without a login: a velocity vector sent through DeviceApi.
        // Only Move sets the speeds. A Stop leaves pan, tilt, zoom and duration all at zero.
        double vectorPanSpeed = 0.0;
        double vectorTiltSpeed = 0.0;
        double vectorZoomSpeed = 0.0;
        long vectorDurationMs = 0;
        if (req.getOperation() == PtzReqParams.Operation.Move) {
            // Long moves last 30000 ms, and any other duration lasts 200 ms. For example, Right_up
            // with Long gives pan 0.625, tilt 0.625, zoom 0 for 30 s. ZoomIn uses zoom -0.5 and
            // ZoomOut uses zoom +0.5.
            vectorDurationMs = req.getDuration() == PtzReqParams.Duration.Long ? 30000L : 200L;
            if (req.getDirection() == PtzReqParams.Direction.Left) {
                vectorPanSpeed = -0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Right) {
                vectorPanSpeed = 0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Up) {
                vectorTiltSpeed = 0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Down) {
                vectorTiltSpeed = -0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Left_up) {
                vectorPanSpeed = -0.625;
                vectorTiltSpeed = 0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Left_down) {
                vectorPanSpeed = -0.625;
                vectorTiltSpeed = -0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Right_up) {
                vectorPanSpeed = 0.625;
                vectorTiltSpeed = 0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.Right_down) {
                vectorPanSpeed = 0.625;
                vectorTiltSpeed = -0.625;
            } else if (req.getDirection() == PtzReqParams.Direction.ZoomIn) {
                vectorZoomSpeed = -0.5;
            } else if (req.getDirection() == PtzReqParams.Direction.ZoomOut) {
                vectorZoomSpeed = 0.5;
            }
        }

        boolean result;
        String streamEntryAddr = device.getStreamEntryAddr();
        // Without a stream entry address the move goes through ptzMove. Otherwise ptzMoveWithHost
        // also passes that address. Both use a 15 s timeout and the channel as a decimal string.
        if (TextUtils.isEmpty(streamEntryAddr)) {
            result = recordService2.ptzMove(req.getDeviceId(), "" + req.getChannel(),
                    vectorPanSpeed, vectorTiltSpeed, vectorZoomSpeed, vectorDurationMs, 15000);
        } else {
            result = recordService2.ptzMoveWithHost(req.getDeviceId(), "" + req.getChannel(), streamEntryAddr,
                    vectorPanSpeed, vectorTiltSpeed, vectorZoomSpeed, vectorDurationMs, 15000);
        }
        // The boolean result is only logged. A false result does not raise an error, so the caller
        // cannot tell it from success.
        AppLogger.debug("PTZ direction", "flag:" + result + ",direction:" + req.getDirection());
    }

    private int flipStreamType(int current) {
        // Returns 1 when the input is 2 and returns 2 for any other value. The callers always pass
        // 0, so they always get 2.
        return current == 2 ? 1 : 2;
    }

    // -- public API methods --------------------------------------------------

    public void setDeviceAccount(String srcId, PanoLocation pos, Handler handler) {
        // Converts the pano location's x and y into a PTZ position through panoLocationToPtz for
        // the device id taken from srcId. It posts the boolean as what 1. Each message is sent
        // only when a handler was given.
        final String deviceId = IdUtil.getDeviceId(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    // The device id is worked out before the runnable is built. pos is read only
                    // when executeTask runs, so a null pos fails there and is reported as what 2
                    // with code 1.
                    boolean result = recordService2.panoLocationToPtz(
                            deviceId, pos.getX(), pos.getY(), 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Lists a device's local recordings through INetSDK.QueryRecordFile into a buffer of 30
     * entries and appends the matches to recordInfos. config.getStartTime() must already hold a
     * login handle, and config.getCount() is the channel. It returns -1 if the SDK call fails, 0
     * if the reported count fills the buffer (more files may exist), and 1 otherwise.
     * collectRecords and queryRemoteRecords use the 1 result to decide whether to retry on the
     * other stream type.
     */
    public int queryRecordFiles(RecordConfig config, List<RecordInfo> recordInfos) {
        // Every slot is created before the call so the SDK has objects to fill.
        NET_RECORDFILE_INFO[] netRecordInfos = new NET_RECORDFILE_INFO[30];
        for (int i = 0; i < netRecordInfos.length; ++i) {
            netRecordInfos[i] = new NET_RECORDFILE_INFO();
        }
        Integer nRetCount = new Integer(0);
        // The search window runs from config.getDuration() to config.getEndTime(). Both are epoch
        // milliseconds turned into NET_TIME.
        Date startTime = new Date(config.getDuration());
        Date endTime = new Date(config.getEndTime());
        NET_TIME netStartTime = DateUtils.toNetTime(startTime);
        NET_TIME netEndTime = DateUtils.toNetTime(endTime);
        // Arguments in order: login handle, channel, record type 0, window start and end, an empty
        // card id, the output array, the count holder, a 10 s timeout, and false.
        boolean q = INetSDK.QueryRecordFile(config.getStartTime(),
                config.getCount(),
                0,
                netStartTime,
                netEndTime,
                "",
                netRecordInfos,
                nRetCount,
                10000,
                false);
        if (!q) {
            return -1;
        }
        // Each of the first nRetCount entries is clipped to the search window before it is
        // converted. For example, with a window of 10:00–11:00, a file from 09:50 to 10:20 is kept
        // as 10:00–10:20.
        for (int j = 0; j < nRetCount; ++j) {
            if (DateUtils.compare(netStartTime, netRecordInfos[j].starttime) > 0) {
                netRecordInfos[j].starttime = netStartTime;
            }
            if (DateUtils.compare(netEndTime, netRecordInfos[j].endtime) < 0) {
                netRecordInfos[j].endtime = netEndTime;
            }
            // Event filter: DeviceEvent and DeviceDetect keep only file type 2, and DeviceManual
            // and DeviceNormal keep only type 0. Every other event type, including All,
            // DeviceHeaderDetect and DeviceHuman, keeps every file.
            int expectedType = -1;
            if (config.getEventType() == RecordInfo.RecordEventType.DeviceEvent
                    || config.getEventType() == RecordInfo.RecordEventType.DeviceDetect) {
                expectedType = 2;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceManual
                    || config.getEventType() == RecordInfo.RecordEventType.DeviceNormal) {
                expectedType = 0;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceHeaderDetect) {
                expectedType = -1;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceHuman) {
                expectedType = -1;
            }
            if ((expectedType != -1 && netRecordInfos[j].nRecordFileType != expectedType)) {
                continue;
            }
            RecordInfo recordInfo = new RecordInfo();
            long startTime2 = DateUtils.toDate(netRecordInfos[j].starttime).getTime();
            long endTime2 = DateUtils.toDate(netRecordInfos[j].endtime).getTime();
            recordInfo.setStartTime(startTime2);
            recordInfo.setEndTime(endTime2);
            // The record is marked as device-local, not cloud, and carries the device serial
            // (config.getFilePath()) and the channel index as text.
            recordInfo.setType(RecordInfo.RecordType.DeviceLocal);
            recordInfo.setCloud(false);
            recordInfo.setDeviceSnCode(config.getFilePath());
            recordInfo.setChannelIndex(config.getCount() + "");
            // Page number 1 selects the "main" stream name, and any other page gives "extra1".
            recordInfo.setStreamType(config.getPageNo() == 1 ? "main" : "extra1");
            final String VIDEO_TYPE_MAIN = "1";
            final String VIDEO_TYPE_SUB = "2";
            // File type 0 becomes video type "1", and any other type becomes "2". That value is
            // part of recordId as well.
            String videoType = netRecordInfos[j].nRecordFileType == 0
                    ? VIDEO_TYPE_MAIN : VIDEO_TYPE_SUB;
            // The login handle (config.getStartTime()) is kept on every record produced here.
            recordInfo.setLoginSuccessHandle(config.getStartTime());
            recordInfo.setVideoType(videoType);
            // Password and username are filled from config.videoUrl and config.coverUrl.
            // collectRecords and queryRemoteRecords overwrite both with the built credentials
            // afterwards.
            recordInfo.setPassword(config.videoUrl);
            recordInfo.setUsername(config.coverUrl);
            // Builds the id as serial_channel_page_videoType_startSeconds. For example, serial
            // "SN1", channel 0, page 1, video type "1" and a start of 1700000000000 ms give
            // "SN1_0_1_1_1700000000".
            String recordId = config.getFilePath() + "_" + config.getCount()
                    + "_" + config.getPageNo() + "_" + videoType + "_" + startTime2 / 1000;
            AppLogger.debug("29217", "queryDeviceRecordFile(" + "NetSdkService.java"
                    + ":144)------->>" + recordId);
            recordInfo.setRecordId(recordId);
            recordInfos.add(recordInfo);
        }
        // A count equal to the buffer size (30) returns 0. This is the only case that tells
        // callers the result may be truncated.
        if (nRetCount == netRecordInfos.length) {
            return 0;
        }
        return 1;
    }

    /**
     * Same lookup as queryRecordFiles, but it uses QueryRecordFileEx with a 30-entry output
     * structure. It also fills the file size and marks alarm-flagged files. It has the same
     * preconditions and the same return codes: -1 on failure, 0 when the output array is full, and
     * 1 otherwise.
     */
    public int queryRecordFilesEx(RecordConfig config, List<RecordInfo> recordInfos) {
        Date startTime = new Date(config.getDuration());
        Date endTime = new Date(config.getEndTime());
        NET_TIME netStartTime = DateUtils.toNetTime(startTime);
        NET_TIME netEndTime = DateUtils.toNetTime(endTime);
        NET_IN_QUERY_RECORD_FILE_EX inParams = new NET_IN_QUERY_RECORD_FILE_EX();
        // Channel from config.getCount(). The record file type is fixed at 0, the card id is
        // empty, and bTime is false.
        inParams.nChannelId = config.getCount();
        inParams.emRecordFileType = 0;
        inParams.stuStartTime = netStartTime;
        inParams.stuEndTime = netEndTime;
        inParams.pszCardID = "";
        inParams.bTime = false;
        NET_OUT_QUERY_RECORD_FILE_EX outParams = new NET_OUT_QUERY_RECORD_FILE_EX(30);
        boolean q = INetSDK.QueryRecordFileEx(config.getStartTime(), inParams, outParams, 10000);
        if (!q) {
            return -1;
        }
        // The output array comes from outParams. Its length is the size the final "full buffer"
        // check compares against.
        NET_RECORDFILE_INFOEX[] netRecordInfos = outParams.pstuFileinfo;
        int nRetCount = outParams.nFileCount;
        for (int j = 0; j < nRetCount; ++j) {
            NET_RECORDFILE_INFOEX recordFileInfoEx = netRecordInfos[j];
            NET_RECORDFILE_INFO fileInfo = recordFileInfoEx.stuRecordFileInfo;
            final int EVENT_ALARM = 1;
            // Only the first flag is looked at. A file with no flags counts as flag 0, which is
            // not an alarm.
            int flasgType = recordFileInfoEx.nFlagCount > 0
                    ? recordFileInfoEx.emFlagsList[0] : 0;
            // Clips each file to the search window the same way queryRecordFiles does.
            if (DateUtils.compare(netStartTime, fileInfo.starttime) > 0) {
                fileInfo.starttime = netStartTime;
            }
            if (DateUtils.compare(netEndTime, fileInfo.endtime) < 0) {
                fileInfo.endtime = netEndTime;
            }
            // Same event-type filter as queryRecordFiles: type 2 for DeviceEvent and DeviceDetect,
            // type 0 for DeviceManual and DeviceNormal, and no filtering otherwise.
            int expectedType = -1;
            if (config.getEventType() == RecordInfo.RecordEventType.DeviceEvent
                    || config.getEventType() == RecordInfo.RecordEventType.DeviceDetect) {
                expectedType = 2;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceManual
                    || config.getEventType() == RecordInfo.RecordEventType.DeviceNormal) {
                expectedType = 0;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceHeaderDetect) {
                expectedType = -1;
            } else if (config.getEventType() == RecordInfo.RecordEventType.DeviceHuman) {
                expectedType = -1;
            }
            if ((expectedType != -1 && fileInfo.nRecordFileType != expectedType)) {
                continue;
            }
            RecordInfo recordInfo = new RecordInfo();
            long startTime2 = DateUtils.toDate(fileInfo.starttime).getTime();
            long endTime2 = DateUtils.toDate(fileInfo.endtime).getTime();
            recordInfo.setStartTime(startTime2);
            recordInfo.setEndTime(endTime2);
            recordInfo.setSize(netRecordInfos[j].stuRecordFileInfo.size);
            recordInfo.setType(RecordInfo.RecordType.DeviceLocal);
            recordInfo.setCloud(false);
            recordInfo.setDeviceSnCode(config.getFilePath());
            recordInfo.setChannelIndex(config.getCount() + "");
            recordInfo.setStreamType(config.getPageNo() == 1 ? "main" : "extra1");
            final String VIDEO_TYPE_MAIN = "1";
            final String VIDEO_TYPE_SUB = "2";
            final String VIDEO_TYPE_ALARM_MAIN = "17";
            final String VIDEO_TYPE_ALARM_SUB = "17";
            String videoType;
            // An alarm flag overrides the main/sub split. For example, file type 0 with first flag
            // 1 gives "17", file type 2 with first flag 1 also gives "17", and file type 2 with no
            // flags gives "2".
            if (fileInfo.nRecordFileType == 0) {
                videoType = flasgType == EVENT_ALARM ? VIDEO_TYPE_ALARM_MAIN : VIDEO_TYPE_MAIN;
            } else {
                videoType = flasgType == EVENT_ALARM ? VIDEO_TYPE_ALARM_SUB : VIDEO_TYPE_SUB;
            }
            recordInfo.setLoginSuccessHandle(config.getStartTime());
            recordInfo.setVideoType(videoType);
            recordInfo.setPassword(config.videoUrl);
            recordInfo.setUsername(config.coverUrl);
            // Same id layout as queryRecordFiles. An alarm file therefore carries "17" in the
            // video-type slot.
            String recordId = config.getFilePath() + "_" + config.getCount()
                    + "_" + config.getPageNo() + "_" + videoType + "_" + startTime2 / 1000;
            AppLogger.debug("29217", "queryDeviceRecordFile(" + "NetSdkService.java"
                    + ":144)------->>" + recordId);
            recordInfo.setRecordId(recordId);
            recordInfos.add(recordInfo);
        }
        if (nRetCount == netRecordInfos.length) {
            return 0;
        }
        return 1;
    }

    /**
     * Looks up the device by serial in the cache and decrypts its credentials with IdUtil.decrypt.
     * It checks the NetSDK login on the device's port (37777 if the port is blank or unparsable).
     * A checkLogin result of -1 posts what 2 with arg1 -1, arg2 1 and obj -1. A result of 1 posts
     * what 1 with true, and any other value posts what 1 with false.
     */
    public void checkDeviceLogin(String deviceSnCode, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                DHDevice device = ProviderLocator.getDeviceCacheManager()
                        .getDevice(deviceSnCode);
                String deviceUsername = IdUtil.decrypt(device.getDeviceUsername(), device.getDeviceId());
                String devicePassword = IdUtil.decrypt(device.getDevicePassword(), device.getDeviceId());
                int devicePort = 37777;
                int loginRet;
                if (!TextUtils.isEmpty(device.getPort())) {
                    try {
                        devicePort = Integer.parseInt(device.getPort());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loginRet = NetSdkLogin.checkLogin(deviceSnCode, deviceUsername, devicePassword, devicePort);
                if (loginRet == -1) {
                    handler.obtainMessage(2, -1, 1, -1).sendToTarget();
                } else if (loginRet == 1) {
                    handler.obtainMessage(1, true).sendToTarget();
                } else {
                    handler.obtainMessage(1, false).sendToTarget();
                }
            }
        };
    }

    public void resetChannel(String id, int channel, Handler handler) {

    }

    /**
     * Forwards the device details to DeviceApi.setDeviceAbility with a 15 s timeout and posts the
     * boolean result. A failure posts what 2 with the BusinessException code, or 1 for any other
     * exception.
     */
    public void addCloudDevice(long deviceId, String sn, String deviceName,
                               String username, String password, String channelName,
                               String channelIndex, String deviceType, String hashStr,
                               Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.setDeviceAbility(deviceId, sn, deviceName,
                            username, password, channelName, channelIndex, deviceType, hashStr,
                            15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1)
                            .sendToTarget();
                }
            }
        };
    }

    /**
     * Forwards the five strings to DeviceApi.setProtectPop with a 15 s timeout. Results and
     * failures are reported as in addCloudDevice.
     */
    public void updateCloudDevice(String userName, String deviceName, String deviceType,
                                  String sessionId, String deviceSN, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.setProtectPop(userName, deviceName,
                            deviceType, sessionId, deviceSN, 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1)
                            .sendToTarget();
                }
            }

        };
    }

    /**
     * Calls ringBell with the voice value and a 30 s timeout and posts the boolean. There is no
     * catch here, so any exception leaves executeTask instead of becoming a what 2 message.
     */
    public void setChannelState(String devID, int voice, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean result = false;
                result = recordService2.ringBell(devID, voice, 30000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
    }

    /**
     * Derives the device id from srcId and calls startTeltaZo with the given id and a 15 s
     * timeout. It posts the boolean, or what 2 on error, and only when a handler is present.
     */
    public void setDeviceName(String srcId, final String id, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.startTeltaZo(deviceId, id, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }

        };
    }

    /**
     * Derives the device id from srcId and calls stopTeltaZo with a 15 s timeout. It reports in
     * the same way as setDeviceName.
     */
    public void checkDeviceOnline(String srcId, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.stopTeltaZo(deviceId, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }

        };
    }

    /**
     * Fetches the status text for the device and channel taken from srcId. It posts true when the
     * status is anything other than "normal", including null. Failures post what 2 with code 1,
     * even for a BusinessException.
     */
    public void getDeviceStatus(String srcId, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        final int channelIndex = IdUtil.getChannelIndex(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    String result = ProviderLocator.getDeviceNetProvider()
                            .getDeviceStatus(deviceId, channelIndex + "", 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, !"normal".equals(result)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    public void clearDeviceStatus(String id, Handler handler) {

    }

    /**
     * Sends the record list to deleteCloudRecordsByIds for the device and channel. A null event
     * type is sent as an empty description. The boolean result is posted, or what 2 with the error
     * code.
     */
    public void saveRecordList(final List recordInfos, final String deviceId,
                               final String channelId,
                               final RecordInfo.RecordEventType eventType, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.deleteCloudRecordsByIds(recordInfos,
                            deviceId, channelId,
                            eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }

        };
    }

    /**
     * Calls deleteCloudRecordsByTime for the device, channel and time range. A null event type is
     * sent as an empty description. Reporting matches saveRecordList.
     */
    public void addRecordEvent(final String channelId, final String deviceId, final RecordInfo.RecordEventType eventType, final long startTime, final long endTime, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean result = recordService2.deleteCloudRecordsByTime(deviceId,
                            startTime, endTime, channelId, eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }

        };
    }

    /**
     * Picks the record mode, then tries the service records and falls back to the device itself
     * when none are found. It posts what 1 with the list, what 1 with true for a low-power device
     * with nothing stored, or what 2 on a fatal error.
     */
    public void queryRecordsForDevice(RecordConfig recordConfig, RecordInfo.RecordEventType eventType, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    // Mode is 0 for P2P access, 1 for the decoded access-type name, and 2 for any
                    // other access type or a device missing from the cache. The same selection
                    // appears in queryRecordsAsync and queryAllRecords.
                    int mode = 2;
                    DHDevice device = ProviderLocator.getDeviceCacheManager()
                            .getDevice(recordConfig.getFilePath());
                    if (device != null) {
                        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType())) {
                            mode = 0;
                        } else if (base64Decode("RWFzeTRJUA==").equalsIgnoreCase(device.getAccessType())) {
                            mode = 1;
                        }
                    }
                    recordConfig.setMode(mode);
                    // A null event type is stored as All, which leaves the file-type filter in
                    // queryRecordFiles switched off.
                    recordConfig.setEventType(eventType == null ? RecordInfo.RecordEventType.All : eventType);
                    List<RecordInfo> recordInfos = null;
                    // With local storage disabled, recordInfos stays null and the device lookup
                    // below always runs.
                    if (LocalStorageUtils.isEnabled()) {
                        if (!TextUtils.isEmpty(recordConfig.getAuthor())) {
                            try {
                                // A non-empty author is used as an alarm id to fetch one record.
                                // If that returns null, no cloud query follows and the code goes
                                // on to the device lookup.
                                RecordInfo recordInfo = recordService2.getRecordByAlarmId(recordConfig.getFilePath(), recordConfig.getCount(),
                                            recordConfig.getAuthor(), eventType == null ? "" : eventType.getDescription(), 15000);
                                if (recordInfo != null) {
                                    recordInfos = new ArrayList<>();
                                    recordInfos.add(recordInfo);
                                }
                            } catch (BusinessException e) {
                                // A fatal error code stops here with what 2. A non-fatal one falls
                                // back to the full cloud query.
                                if (ErrorCodeChecker.isFatalError(e.errorCode)) {
                                    if (handler != null) {
                                        handler.obtainMessage(2,
                                                e.errorCode, 1).sendToTarget();
                                    }
                                    return;
                                }
                                try {
                                    recordInfos = recordService2.queryCloudRecords(recordConfig, 15000);
                                } catch (Exception e1) {
                                    // A non-fatal failure of the fallback is swallowed.
                                    // recordInfos stays null and the device lookup below takes
                                    // over.
                                    if (e1 instanceof BusinessException
                                            && ErrorCodeChecker.isFatalError(((BusinessException) e1).errorCode)) {
                                        if (handler != null) {
                                            handler.obtainMessage(2,
                                                    ((BusinessException) e1).errorCode,
                                                    1).sendToTarget();
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            try {
                                recordInfos = recordService2.queryCloudRecords(recordConfig, 15000);
                            } catch (Exception e) {
                                if (e instanceof BusinessException
                                        && ErrorCodeChecker.isFatalError(((BusinessException) e).errorCode)) {
                                    if (handler != null) {
                                        handler.obtainMessage(2,
                                                ((BusinessException) e).errorCode, 1).sendToTarget();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // Null and empty lists are treated the same. A low-power device posts true
                    // instead of a list and skips the device query.
                    if (recordInfos == null || recordInfos.size() == 0) {
                        if (device != null && ChannelRecordAuthority.isLowPower(device.getPowerStatus())) {
                            if (handler != null) {
                                handler.obtainMessage(1, true).sendToTarget();
                            }
                            return;
                        }
                        List<RecordInfo> recordInfosNet = new ArrayList<>();
                        // collectRecords returns null for a missing device or a failed login. In
                        // that case obj of the what 1 message is null.
                        recordInfosNet = collectRecords(device, recordConfig, recordInfosNet);
                        recordInfos = recordInfosNet;
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, recordInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }

        };
    }

    /**
     * Calls deleteCondensedRecords with the device id, username and records and a 15 s timeout,
     * then posts the boolean. It has no catch of its own.
     */
    public void saveRecordsRemote(String deviceId, String username, List<RecordInfo> recordInfos, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean result = false;
                result = recordService2.deleteCondensedRecords(deviceId, username,
                        recordInfos, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
    }

    /**
     * Calls callDevAction with both strings and a 30 s timeout and posts the boolean. Exceptions
     * are not caught here.
     */
    public void bindDevice(String username, String username2, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean result = false;
                result = recordService2.callDevAction(username, username2, 30000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Asks queryCalreRioBitmap for a boolean array covering the given day index, start hour and
     * event type, and posts the array. Errors post what 2.
     */
    public void checkRecordExists(String deviceId, String username, int dayIndex, int startHour, RecordInfo.RecordEventType eventType, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean[] result = recordService2.queryCalreRioBitmap(deviceId, username,
                            dayIndex, startHour, eventType, 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1)
                            .sendToTarget();
                }
            }

        };
    }

    /**
     * Sets the device id and channel on ptzParam from the serial code and reads the device from
     * the cache when this method is called, not when the task runs. Success is posted as what 1
     * with no object, even when the device was missing or the service move returned false.
     */
    public void controlPtzAsync(String deviceSnCode, PtzReqParams ptzParam, Handler handler) {
        ptzParam.setDeviceId(IdUtil.getDeviceId(deviceSnCode));
        ptzParam.setChannel(IdUtil.getChannelIndex(deviceSnCode));
        final DHDevice device = ProviderLocator.getDeviceCacheManager()
                .getDevice(ptzParam.getDeviceId());
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    doPtzControl(device, ptzParam);
                    if (handler != null) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }

        };
    }

    /**
     * Calls setZoomFocus for the device and channel taken from srcId. It wraps the single
     * ZoomFocusInfo in a list, so the receiver gets the same shape as from queryChannelList.
     */
    public void setZoomFocus(String srcId, String focusParam, double focusValue, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        final int channelIndex = IdUtil.getChannelIndex(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    ZoomFocusInfo result = recordService2.setZoomFocus(deviceId, String.valueOf(channelIndex),
                            focusParam, focusValue, 15000);
                    List list = new ArrayList();
                    list.add(result);
                    if (handler != null) {
                        handler.obtainMessage(1, list).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }

        };
    }

    /**
     * Fills recordInfos either from the service or straight from the device. It returns that list,
     * or null when the device is null or the NetSDK login fails. Every record is stamped with the
     * built username and password so playback can authenticate.
     */
    public List<RecordInfo> collectRecords(DHDevice device, RecordConfig recordConfig, List<RecordInfo> recordInfos) throws Exception {
        if (device == null) {
            return null;
        }
        boolean isThirdDevice = device.isNonPaasDevice();
        String deviceUsername = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDeviceUsername(), device.getDeviceId());
        String devicePassword = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDevicePassword(), device.getDeviceId());
        if (!isThirdDevice) {
            // PaaS devices: the service results are appended to recordInfos. Then every entry in
            // the list, including ones the caller put there, gets the serial, channel and
            // credentials.
            GetRecordResult result = recordService2.getLocalRecords(recordConfig, 15000);
            if (result.getRecordInfos() != null) {
                recordInfos.addAll(result.getRecordInfos());
                for (RecordInfo recordInfo : recordInfos) {
                    recordInfo.setDeviceSnCode(recordConfig.getFilePath());
                    recordInfo.setChannelIndex(recordConfig.getCount() + "");
                    recordInfo.setUsername(deviceUsername);
                    recordInfo.setPassword(devicePassword);
                }
            }
        } else {
            // Login timeout is 10 s, or 50 s when ChannelRecordAuthority says the device needs
            // longer. The port falls back to 37777.
            int timeout = 10000;
            if (ChannelRecordAuthority.needLongTimeout(device)) {
                timeout = 50000;
            }
            int devicePort = 37777;
            if (!TextUtils.isEmpty(device.getPort())) {
                try {
                    devicePort = Integer.parseInt(device.getPort());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            P2pStat loginResult = NetSdkLogin.login(device.getDeviceId(),
                deviceUsername, devicePassword, devicePort, timeout, true);
            // The login handle is stored as the config's start time, which queryRecordFiles reads.
            // 0 means the login failed and the method returns null.
            recordConfig.setStartTime(loginResult.timeMillis);
            if (recordConfig.getStartTime() == 0) {
                return null;
            }
            int nResult = queryRecordFiles(recordConfig, recordInfos);
            // Retries only when the first query succeeded with a non-full buffer and nothing was
            // collected. The retry sets mode 6 to 0 and then to flipStreamType(0), which is 2, and
            // queries again. A -1 or a full (0) result is never retried.
            if (nResult == 1 && recordInfos.size() == 0) {
                applyDeviceMode(recordConfig.getStartTime(), 0);
                int currentType = 0;
                currentType = flipStreamType(currentType);
                applyDeviceMode(recordConfig.getStartTime(), currentType);
                queryRecordFiles(recordConfig, recordInfos);
            }
            if (recordInfos != null && recordInfos.size() != 0) {
                for (RecordInfo recordInfo : recordInfos) {
                    // Stamps the record mode chosen by the caller and the built credentials,
                    // replacing the placeholder values queryRecordFiles put there.
                    recordInfo.setDevPlatform(recordConfig.getMode());
                    recordInfo.setUsername(deviceUsername);
                    recordInfo.setPassword(devicePassword);
                }
            }
        }
        return recordInfos;
    }

    /**
     * Sets the current channel on the config before the task is built. It then picks the mode as
     * queryRecordsForDevice does, queries cloud records with a 15 s timeout and posts the list as
     * what 3.
     */
    public void queryRecordsAsync(RecordConfig config, Handler handler) {
        config.setChannel(IdUtil.getCurrentChannel());
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    int mode = 2;
                    DHDevice device = ProviderLocator.getDeviceCacheManager()
                            .getDevice(config.getFilePath());
                    if (device != null) {
                        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType())) {
                            mode = 0;
                        } else if (base64Decode("RWFzeTRJUA==").equalsIgnoreCase(device.getAccessType())) {
                            mode = 1;
                        }
                    }
                    config.setMode(mode);
                    List<RecordInfo> list = recordService2.queryCloudRecords(config, 15000);
                    if (handler != null) {
                        handler.obtainMessage(3, list).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }

        };
    }

    /**
     * Fetches a condensed record by file name, offset and strategy id with a 15 s timeout and
     * posts it, which may be null. Exceptions are not caught here.
     */
    public void getRecordInfo(String fileName, String offset, String strategyId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                RecordInfo recordInfo = null;
                recordInfo = recordService2.getCondensedRecordByToken(fileName, offset,
                        strategyId, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, recordInfo).sendToTarget();
                }
            }

        };
    }

    /**
     * Calls getTeltaZoProgress for the device from srcId and posts the integer result as what 1.
     * Errors post what 2.
     */
    public void getChannelCount(String srcId, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    int result = recordService2.getTeltaZoProgress(deviceId, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Fetches the pano picture URL and posts it before writing it into the device cache. If the
     * cache update throws, the handler receives a what 2 message after the what 1.
     */
    public void fetchAndStoreToken(String srcId, Handler handler) {
        final String deviceId = IdUtil.getDeviceId(srcId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    String token = recordService2.getPanoPictureUrl(deviceId, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, token).sendToTarget();
                    }
                    ProviderLocator.getDeviceCacheManager()
                            .updatePanoPictureUrl(deviceId, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Converts sessionId with IdUtil.getDeviceId and fetches zoom/focus info for the given channel
     * list. The list is posted as what 1.
     */
    public void queryChannelList(String sessionId, List channelList, Handler handler) {
        final String sessionId2 = IdUtil.getDeviceId(sessionId);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    List<ZoomFocusInfo> list = recordService2.getZoomFocus(sessionId2,
                            channelList, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, list).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                                e instanceof BusinessException
                                        ? ((BusinessException) e).errorCode : 1, 1)
                                .sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Fetches the ringtone configuration for the file name, path and type with a 30 s timeout and
     * posts it. Exceptions are not caught here.
     */
    public void getRingtoneConfig(String fileName, String filePath, String fileType, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                RingstoneConfig result = null;
                result = recordService2.getRingstoneConfig(fileName, filePath,
                        fileType, 30000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
    }

    /**
     * Variant of collectRecords that returns a GetRecordResult. It returns null for a null device
     * or a failed login. flag 0 resets the device mode before the first query and allows one retry
     * on the flipped stream type. Any other flag does neither.
     */
    public GetRecordResult queryRemoteRecords(DHDevice device, RecordConfig recordConfig, List<RecordInfo> recordInfos, int flag) throws Exception {
        if (device == null) {
            return null;
        }
        boolean isThirdDevice = device.isNonPaasDevice();
        String deviceUsername = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDeviceUsername(), device.getDeviceId());
        String devicePassword = AuthUtils.buildAuthHeader(
                ServerSettings.getInstance().getDecryptKey(), device.getDevicePassword(), device.getDeviceId());
        GetRecordResult result = new GetRecordResult();
        // PaaS devices return the service result directly. Its own records are stamped, and the
        // recordInfos argument is left untouched.
        if (!isThirdDevice) {
            result = recordService2.getLocalRecords(recordConfig, 15000);
            List<RecordInfo> recordInfos2 = result.getRecordInfos();
            if (recordInfos2 != null) {
                for (RecordInfo recordInfo : recordInfos2) {
                    recordInfo.setDeviceSnCode(recordConfig.getFilePath());
                    recordInfo.setChannelIndex(recordConfig.getCount() + "");
                    recordInfo.setUsername(deviceUsername);
                    recordInfo.setPassword(devicePassword);
                }
            }
            return result;
        }
        int timeout = 10000;
        if (ChannelRecordAuthority.needLongTimeout(device)) {
            timeout = 50000;
        }
        int devicePort = 37777;
        if (!TextUtils.isEmpty(device.getPort())) {
            try {
                devicePort = Integer.parseInt(device.getPort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        P2pStat loginResult = NetSdkLogin.login(device.getDeviceId(),
                deviceUsername, devicePassword, devicePort, timeout, true);
        recordConfig.setStartTime(loginResult.timeMillis);
        if (recordConfig.getStartTime() == 0) {
            return null;
        }
        // With flag 0, mode 6 is set to 0 before querying. The retry then switches it to 2 when
        // the first query came back non-full and empty.
        if (flag == 0) {
            applyDeviceMode(recordConfig.getStartTime(), 0);
        }
        int nResult = queryRecordFiles(recordConfig, recordInfos);
        if (nResult == 1 && recordInfos.size() == 0 && flag == 0) {
            int currentType = 0;
            currentType = flipStreamType(currentType);
            applyDeviceMode(recordConfig.getStartTime(), currentType);
            queryRecordFiles(recordConfig, recordInfos);
        }
        if (recordInfos != null && recordInfos.size() != 0) {
            for (RecordInfo recordInfo : recordInfos) {
                recordInfo.setDevPlatform(recordConfig.getMode());
                recordInfo.setUsername(deviceUsername);
                recordInfo.setPassword(devicePassword);
            }
        }
        // The result's list is the caller's recordInfos, with any records the device query
        // appended.
        result.setRecordInfos(recordInfos);
        return result;
    }

    /**
     * The event type is set to SaasDeviceAll and the mode is chosen when this method is called,
     * using the device cache. Results are always posted as what 3 and errors as what 2.
     */
    public void queryAllRecords(RecordConfig recordConfig, Handler handler) {
        recordConfig.setEventType(RecordInfo.RecordEventType.SaasDeviceAll);
        final DHDevice device = ProviderLocator.getDeviceCacheManager()
                .getDevice(recordConfig.getFilePath());
        int mode = 2;
        if (device != null) {
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType())) {
                mode = 0;
            } else if (base64Decode("RWFzeTRJUA==").equalsIgnoreCase(device.getAccessType())) {
                mode = 1;
            }
        }
        recordConfig.setMode(mode);
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                // Starts from an empty result, so the early-exit paths post an empty list rather
                // than null.
                GetRecordResult result = new GetRecordResult();
                List<RecordInfo> recordInfos = new ArrayList<>();
                result.setRecordInfos(recordInfos);
                try {
                    // The IP-record path requires a login handle already stored in startTime, and
                    // 0 posts the empty result. It uses the page number as the mode 6 value, runs
                    // queryRecordFilesEx and marks every record as an IP record. This path never
                    // increments callCount.
                    if ("action_description_ip_record_data".equals(recordConfig.getTitle())) {
                        if (recordConfig.getStartTime() == 0) {
                            if (handler != null) {
                                handler.obtainMessage(3, result).sendToTarget();
                            }
                            return;
                        }
                        int flag = recordConfig.getPageNo();
                        applyDeviceMode(recordConfig.getStartTime(), flag);
                        queryRecordFilesEx(recordConfig, recordInfos);
                        for (RecordInfo recordInfo : recordInfos) {
                            recordInfo.setIpRecord(true);
                        }
                        if (handler != null) {
                            handler.obtainMessage(3, result).sendToTarget();
                        }
                        return;
                    } else {
                        // Passes callCount as the flag, so only the first successful remote query
                        // on this object gets the mode reset and the retry. The result may be null
                        // if the login failed.
                        result = queryRemoteRecords(device, recordConfig, recordInfos, callCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2,
                            e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1)
                            .sendToTarget();
                    }
                    return;
                }
                // The counter only grows once the remote query returns without an exception. A
                // failed call leaves the next one still using flag 0.
                callCount++;
                if (handler != null) {
                    handler.obtainMessage(3, result).sendToTarget();
                }
            }

        };
    }

    /**
     * Fetches a boolean bitmap of local recordings for the day offset and start hour, with the
     * event type fixed to SaasDeviceAll. The array is posted as what 1, and errors post what 2.
     */
    public void checkSaasRecords(String deviceId, String username, int dayOffset, int startHour, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                try {
                    boolean[] result;
                    result = recordService2.getLocalRecordBitmap(deviceId, username, dayOffset,
                            startHour, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2,
                            e instanceof BusinessException
                                    ? ((BusinessException) e).errorCode : 1, 1)
                            .sendToTarget();
                }
            }

        };
    }
}
