/*
 * Registers 21 handler classes for the app module, each under a group and name with async and
 * singleton set, and returns the filled list from provideProtocols. The device group holds 9
 * entries, common 6 and alarm 4, and go and user one each.
 */
package com.lc.lf.configs;

import app.device.router.GoHomeAction;

import java.util.ArrayList;
import java.util.Collection;

import alarm.AlarmCallExecute;
import alarm.SubMsgListExecute;
import alarm.SubMsgListNoRecordExecute;
import alarm.VideoRecordExecute;

import appupgrade.AppUpgradeHandler;
import appupgrade.GetPushConfigExecute;
import appupgrade.ShowAlertViewExecute;
import appupgrade.ShowGuideDialogViewExecute;
import appupgrade.CancelUploadFileExecute;
import appupgrade.UploadFileExecute;

import deviceevent.DeviceOfflineNotice;
import deviceevent.DeviceOnlineNotice;
import deviceevent.DeviceRefreshNotice;
import deviceevent.DeviceSleepNotice;
import deviceevent.GoMiddlePageExecute;
import deviceevent.ModifyPropertyExecute;
import deviceevent.DeviceNoticeEventExecute;
import deviceevent.PropertyChangedExecute;
import deviceevent.RefreshHomeListExecute;

import user.GotoPrivacyGuideExecute;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

public final class Lf$$Container$$Protocol$$app implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    public Lf$$Container$$Protocol$$app() {
        // The "go" group has only this entry in any shown provider.
        protocols.add(Protocol.create(GoHomeAction.class,"go","home").setAsync(true).setSingleton(true));
        // These four "alarm" entries are the only ones in that group across the shown providers.
        protocols.add(Protocol.create(AlarmCallExecute.class,"alarm","call").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(SubMsgListExecute.class,"alarm","subMsgList").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(SubMsgListNoRecordExecute.class,"alarm","subMsgListNoRecord").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(VideoRecordExecute.class,"alarm","videoRecord").setAsync(true).setSingleton(true));
        // Entries of one group need not be adjacent: this common entry is listed apart from the
        // five other common entries below.
        protocols.add(Protocol.create(AppUpgradeHandler.class,"common","appForceUpdate").setAsync(true).setSingleton(true));
        // These nine device names, offline through refreshHomeList, share the "device" group with
        // the React Native provider's twelve entries, but no name repeats, so every device pair
        // stays distinct.
        protocols.add(Protocol.create(DeviceOfflineNotice.class,"device","offline").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceOnlineNotice.class,"device","online").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceRefreshNotice.class,"device","refresh").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceSleepNotice.class,"device","sleep").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GoMiddlePageExecute.class,"device","goMiddlePage").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ModifyPropertyExecute.class,"device","modifyProperty").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(DeviceNoticeEventExecute.class,"device","noticeEvent").setAsync(true).setSingleton(true));
        // "device"/"propertyChanged" here and the React Native provider's
        // "notice"/"devicePropertyChanged" are separate pairs with separate classes.
        protocols.add(Protocol.create(PropertyChangedExecute.class,"device","propertyChanged").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(RefreshHomeListExecute.class,"device","refreshHomeList").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GotoPrivacyGuideExecute.class,"user","gotoPrivacyGuide").setAsync(true).setSingleton(true));
        // GetPushConfigExecute and the upload executors come from the appupgrade package yet are
        // registered under "common", because the group is the string given here and not taken from
        // the package.
        protocols.add(Protocol.create(GetPushConfigExecute.class,"common","getPushConfig").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ShowAlertViewExecute.class,"common","showAlertView").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(ShowGuideDialogViewExecute.class,"common","showGuideDialogView").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(CancelUploadFileExecute.class,"common","cancelUploadFile").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(UploadFileExecute.class,"common","uploadFile").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        // Returns the stored list, not a copy.
        return protocols;
    }
}
