/*
 * Holds an alarm message restored from a Bundle and, in initView, makes one view call chosen by
 * the message's type. restoreState must run first. With no message, or a type that matches no
 * branch, initView leaves the view as it is.
 */
package message.presenter;

import app.message.api.MessageProvider;
import app.message.view.AlarmDetailView;
import app.message.view.BundleView;

import android.os.Bundle;

import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import com.lc.base.BasePresenter2;
import com.lc.message.bean.UniAlarmMessageInfo;

public class AlarmMessageDetailPresenter<T extends AlarmDetailView, F extends MessageProvider> extends BasePresenter2<T> implements BundleView {

    protected UniAlarmMessageInfo alarmInfo;

    public AlarmMessageDetailPresenter(T view) {
        super(view);
    }

    @Override
    public void initView() {
        if (alarmInfo == null) {
            return;
        }
        // Type names are compared ignoring case against the UniAlarmMessageType constant names.
        // The first branch that matches wins.
        if(UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            getView().showAlarmTitle(alarmInfo.getRemark());
        } else if(UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            getView().showAlarmAction(alarmInfo.getRemark());
        } else if(UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            getView().showAlarmStatus(alarmInfo.getRemark());
        } else if(UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            getView().showAlarmType(alarmInfo.getRemark());
        } else if(UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            // lowPower is the one type that hides the alarm instead of passing text to the view.
            getView().dismissAlarm();
        } else if(UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType()) ||
                UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType()) ||
                UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())){
            // The three mode types hand the whole message object to the view rather than only its
            // remark.
            getView().showAlarmDetail(alarmInfo);
        } else if (UniAlarmMessageType.bleLockOpenByShared.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())) {
            // A shared lock opening is the only case that passes the name and time along with the
            // remark.
            getView().showAlarmSource(alarmInfo.getRemark(), alarmInfo.getName(), alarmInfo.getTime());
        }else if(UniAlarmMessageType.aShutDown.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType())) {
            getView().showAlarmTime(alarmInfo.getRemark());
        }
    }

    @Override
    public void unInit() {

    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle keeps whatever message was held before.
        if(bundle == null) {
            return;
        }
        // This key must match the one MessageContentPresenter reads for general messages. A value
        // of another type throws ClassCastException.
        this.alarmInfo = (UniAlarmMessageInfo) bundle.getSerializable("MESSAGE_INFO");
    }
}
