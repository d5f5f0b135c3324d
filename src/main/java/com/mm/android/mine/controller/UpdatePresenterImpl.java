/*
 * Each operation builds a BaseTask that makes one MineApiClient call in onBackground. A
 * FailureInterceptor routes the outcome to UpdateView after the superclass handler runs, and
 * TaskRunner runs the task under a fixed name. Both save outcomes go through saved.
 */
package com.mm.android.mine.controller;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.BaseTask;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;

import app.http.FailureInterceptor;
import app.mine.api.MineApiClient;
import task.TaskRunner;
import update.UpdatePresenter;
import update.UpdateView;

/**
 * 设备自动升级设置页的 presenter：从云端查开关和时段，保存开关或时段，结果在主线程交给页面。
 */
public class UpdatePresenterImpl implements UpdatePresenter {
    private final UpdateView view;
    /**
     * One client per presenter, shared by both operations.
     */
    private final MineApiClient api = new MineApiClient();

    public UpdatePresenterImpl(UpdateView view) {
        this.view = view;
    }

    @Override
    public void queryAutoUpdate() {
        BaseTask<GetAutoUpdateResponse> task = new BaseTask<GetAutoUpdateResponse>() {
            @Override
            public HttpResponse<GetAutoUpdateResponse> onBackground() throws Exception {
                // The API result is the last argument to HttpErrors.create; onSuccess reads it
                // back with result.data().
                return HttpErrors.create(0, "", "", api.getAutoUpdate(15000));
            }
        };
        task.setInterceptor(new FailureInterceptor<GetAutoUpdateResponse>() {
            @Override
            public void onSuccess(HttpResponse<GetAutoUpdateResponse> result) {
                super.onSuccess(result);
                // Handed on without a null check, so the view gets whatever data() returns.
                view.onUpdateInfoLoaded(result.data());
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                // Any exception ends in onUpdateDisabled; no error detail reaches the view.
                view.onUpdateDisabled();
            }
        });
        // Each call creates and runs a fresh task; nothing here cancels or merges earlier ones.
        TaskRunner.execute("queryAutoUpdate", task);
    }

    /** Saves the switch ("on"/"off") with the period index; isSwitch tells the page which of the two changed. */
    @Override
    public void saveAutoUpdate(boolean isSwitch, String status, int value) {
        BaseTask<Boolean> task = new BaseTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // Switch and period are always sent together, so changing one must pass the
                // current value of the other.
                return HttpErrors.create(0, "", "", api.setAutoUpdate(status, value, 15000));
            }
        };
        task.setInterceptor(new FailureInterceptor<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                super.onSuccess(result);
                saved(isSwitch, true);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                saved(isSwitch, false);
            }
        });
        TaskRunner.execute("saveAutoUpdate", task);
    }

    /**
     * For example, saveAutoUpdate(false, "on", 2) that succeeds ends in onPeriodSaved(true);
     * isSwitch true would call onSwitchSaved instead.
     */
    private void saved(boolean isSwitch, boolean success) {
        if (isSwitch) {
            view.onSwitchSaved(success);
        } else {
            view.onPeriodSaved(success);
        }
    }

    @Override
    public void unInit() {
    }
}
