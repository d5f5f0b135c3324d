package presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo;

import java.io.Serializable;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.GuardPlanView;
import app.device.view.TimeTableExtView;
import app.device2.TimeSliceBasePresenter;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.LoadingViewHandler;

/**
 * An accessory's guard plan list (the AP protection setting page): the plan the accessory page handed in
 * ("AP_GUARD_PLAN_INFO"), then the cloud-kept one (name, switch, periods by day); the switch is saved as it is turned.
 */
public class RecordMapper<T> extends TimeSliceBasePresenter<TimeTableExtView> implements GuardPlanView {
    protected final DeviceApi model = new DeviceManagerModel();
    protected String deviceId;
    protected String apId;
    protected ApGuardPlanInfo plan = new ApGuardPlanInfo();
    protected ReportingHandler handler;

    public RecordMapper(TimeTableExtView view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            apId = intent.getExtras().getString("ap_id");
            Serializable handed = intent.getExtras().getSerializable("AP_GUARD_PLAN_INFO");
            if (handed instanceof ApGuardPlanInfo) {
                plan = (ApGuardPlanInfo) handed;
            }
        }
    }

    /** Loads the plan kept for the accessory. */
    @Override
    public void clearResults() {
        getView().showLoading();
        handler = new LoadingViewHandler<TimeTableExtView>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof ApGuardPlanInfo) {
                    plan = (ApGuardPlanInfo) msg.obj;
                    saveGuardPlan();
                    getView().setTimeTableEnabled(plan.isEnable());
                } else {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        model.getSummerTime(deviceId, apId, handler);
    }

    /** Turns the plan on or off; the switch shows the new state once the cloud kept it. */
    @Override
    public void setGuardEnabled(final boolean enabled) {
        final ApGuardPlanInfo wanted = getGuardPlan();
        wanted.setEnable(enabled);
        getView().showLoading();
        handler = new LoadingViewHandler<TimeTableExtView>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    plan.setEnable(enabled);
                    getView().setTimeTableEnabled(enabled);
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
        model.setApPlan(deviceId, apId, wanted, handler);
    }

    /** The plan with the page's periods. */
    @Override
    public ApGuardPlanInfo getGuardPlan() {
        ApGuardPlanInfo current = new ApGuardPlanInfo();
        current.setName(plan.getName());
        current.setEnable(plan.isEnable());
        current.setPeriods(getTimeSlices());
        return current;
    }

    @Override
    public boolean isGuardNamed(String name) {
        return name != null && name.equals(plan.getName());
    }

    @Override
    public boolean isGuardActive() {
        return plan.isEnable();
    }

    /** Keeps the plan's periods as the page's and shows them by day. */
    @Override
    public void saveGuardPlan() {
        showTimeSlices(plan.getPeriods());
    }

    @Override
    public void unInit() {
        super.unInit();
        if (handler != null) {
            handler.setCancelled();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
