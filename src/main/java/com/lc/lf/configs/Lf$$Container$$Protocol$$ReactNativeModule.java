/*
 * Pairs 33 bridge handler classes with a group string and a name string, sets async and singleton
 * on each, and stores them in a list the constructor builds once. The groups are common with 15
 * entries, device with 12, iot with 2, and permission, notice, rn and noticeNative with one each.
 * provideProtocols returns that stored list, and its iteration order follows the order of the add
 * calls.
 */
package com.lc.lf.configs;

import app.appstore.DateTransitionExecutor;
import app.appstore.DecodeImageExecutor;
import app.appstore.ExitRnContainerExecutor;
import app.appstore.IpAddressExecutor;
import app.appstore.GotoScanPageExecutor;
import app.appstore.IotRequestExecutor;
import app.appstore.RequestPermissionExecutor;
import app.appstore.GoAppStoreExecute;

import talk.GetTalkVoiceTypeExecute;
import talk.SetTalkVoiceTypeExecute;

import app.quaberix.RobotMainExecute;
import app.quaberix.DeviceWifiListExecute;
import app.quaberix.DeviceModifyNameExecute;
import app.quaberix.DeviceShareExecute;
import app.quaberix.VideoEncryptionExecute;
import app.quaberix.DeviceDeleteExecute;
import app.quaberix.DeviceLinkageExecute;
import app.quaberix.DeviceOfflineHelpExecute;

import app.device.action.DeleteDeviceAction;
import app.device.action.ModifyDeviceNameAction;

import rnpage.GetCurRnPageExecute;

import app.bridge.executor.ErrorDialogExecutor;
import app.bridge.executor.KeyboardSwitchExecutor;
import app.bridge.executor.OpenNativeCommonExecutor;
import app.bridge.executor.OpenPdfExecutor;
import app.bridge.executor.PostNoticeExecutor;
import app.bridge.executor.ShowTipsExecutor;
import app.bridge.executor.OpenWebUrlExecutor;

import notice.DevicePropertyChangedNotice;
import app.dispatch.ExitAppExecute;
import timezone.SetTimeZoneExecute;
import app.device6.UpdateDeviceInfoTask;

import com.mm.android.react.dispatch.protocol.device.MusicWaveHandleExecute;

import java.util.ArrayList;
import java.util.Collection;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

public final class Lf$$Container$$Protocol$$ReactNativeModule implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    /**
     * Each add call appends one entry, so the list holds as many entries as there are add lines;
     * an ArrayList accepts duplicates, so a repeated add would leave two entries.
     */
    public Lf$$Container$$Protocol$$ReactNativeModule() {
        // Group and name are plain strings copied exactly as written. The names mix styles such as
        // "getCurRNPage", "getWifiIP" and "postNoticeToRN", so any change of case or spelling
        // produces a different string.
        protocols.add(Protocol.create(DateTransitionExecutor.class,"common","date").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DecodeImageExecutor.class,"common","decodeQRCodeImg").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ExitRnContainerExecutor.class,"common","exitRnContainer").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(IpAddressExecutor.class,"common","getWifiIP").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GotoScanPageExecutor.class,"common","gotoScanPage").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(IotRequestExecutor.class,"common","iotRequest").setAsync(true).setSingleton(true));
        // "permission" has only this entry, and no other provider shown uses that group.
        protocols.add(Protocol.create(RequestPermissionExecutor.class,"permission","request").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GetTalkVoiceTypeExecute.class,"device","getTalkVoiceType").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(SetTalkVoiceTypeExecute.class,"device","setTalkVoiceType").setAsync(true).setSingleton(true));
        // The name "delete" also appears as "device"/"delete" with DeviceDeleteExecute, and
        // "modifyDeviceName" also appears as "device"/"modifyDeviceName" with
        // DeviceModifyNameExecute. Each such pair differs only in group and class, so the group
        // string is what separates them.
        protocols.add(Protocol.create(DeleteDeviceAction.class,"iot","delete").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ModifyDeviceNameAction.class,"iot","modifyDeviceName").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GetCurRnPageExecute.class,"common","getCurRNPage").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ErrorDialogExecutor.class,"common","alertErrorDialog").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(KeyboardSwitchExecutor.class,"common","keyboardSwitch").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(OpenNativeCommonExecutor.class,"common","openNativeContainer").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(OpenPdfExecutor.class,"common","openPdf").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(PostNoticeExecutor.class,"common","postNoticeToRN").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ShowTipsExecutor.class,"common","showTips").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(OpenWebUrlExecutor.class,"common","webview").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceShareExecute.class,"device","aiDetection").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(VideoEncryptionExecute.class,"device","customizedEncryption").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceDeleteExecute.class,"device","delete").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceLinkageExecute.class,"device","addLinkage").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceOfflineHelpExecute.class,"device","offlineHelp").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(RobotMainExecute.class,"device","backToHome").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceWifiListExecute.class,"device","toSetNetWork").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceModifyNameExecute.class,"device","modifyDeviceName").setAsync(true).setSingleton(true));
        // The groups "notice", "rn" and "noticeNative" hold one entry each across every shown
        // provider. "notice"/"devicePropertyChanged" is a separate pair from the app provider's
        // "device"/"propertyChanged", with a different class.
        protocols.add(Protocol.create(DevicePropertyChangedNotice.class,"notice","devicePropertyChanged").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ExitAppExecute.class,"rn","exitApp").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(SetTimeZoneExecute.class,"device","setTimeZone").setAsync(true).setSingleton(true));
        // Across all shown providers no group and name pair repeats. The common names here differ
        // from those in the app and PelraNia providers, and the device names differ from the app
        // provider's.
        protocols.add(Protocol.create(GoAppStoreExecute.class,"common","goAppStore").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(MusicWaveHandleExecute.class,"device","musicWaveHandle").setAsync(true).setSingleton(true));
        // UpdateDeviceInfoTask is registered with the same async and singleton flags as every
        // other entry here, under its own single-entry group.
        protocols.add(Protocol.create(UpdateDeviceInfoTask.class,"noticeNative","cloudStrategyStateChange").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        // Returns the stored list, not a copy, so changes made through it show in later calls.
        return protocols;
    }
}
