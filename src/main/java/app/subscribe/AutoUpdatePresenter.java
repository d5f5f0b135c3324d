/*
 * Drives a screen that shows auto-update info and an on/off switch, and runs an update action that
 * ends the session and reopens an entry page. Creating the view loads the auto-update info. The
 * switch is read as the string "on" and written as a boolean. startUpdate shows loading, asks
 * UserSession to log out, and in its reply handler logs out locally, clears the activity stack,
 * opens an entry page, finishes the current activity on success and refreshes the widget. The
 * updating flag is shared between these callbacks and is exposed through isUpdating.
 */
package app.subscribe;

import minelog.MineLog;
import Fk.LocalConfig;
import navigation.NavigationEvent;
import callback.ActionCallback;
import utils.ActivityStack;
import app.api.AppApi;
import app.host.UserSession;
import app.http.MessageFailureInterceptor;
import app.mine.api.MineApi;
import app.subscription.view.AutoUpdatePresenterContract;
import app.subscription.view.AutoUpdateView;
import app.widget2.WidgetApi;
import com.lc.base.BasePresenter2;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import handler.ReportingHandler;

public class AutoUpdatePresenter extends BasePresenter2<AutoUpdateView> implements AutoUpdatePresenterContract {

    /**
     * Set true by startUpdate. It goes back to false only when the view is inactive as the logout
     * reply arrives, or when entry-page navigation fails, is cancelled or succeeds, so it stays
     * true while navigation is only started.
     */
    private boolean updating;

    public AutoUpdatePresenter(AutoUpdateView view) {
        super(view);
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    @Override
    public void startUpdate() {
        // The flag is raised before the request goes out, so isUpdating reports true for the whole
        // wait for the logout reply.
        getView().showLoading();
        updating = true;
        UserSession.getInstance().requestLogout(new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // If the view is no longer active, only the loading UI and the flag are reset. The
                // return also skips the local logout, the navigation and the widget refresh below.
                if (!getView().isViewActive()) {
                    updating = false;
                    getView().dismissLoading();
                    MineLog.LOGS.debug("activity is no active !!!");
                    return;
                }
                getView().dismissLoading();
                // Local logout and clearing the activity stack both happen before either entry
                // page is opened.
                AppApi.provider.get().logout(getContext(), false);
                ActivityStack.clear();
                // The log-enabled config flag only chooses which entry page opener runs; the two
                // callbacks are identical.
                if (LocalConfig.provider.get().isLogEnabled()) {
                    UserSession.getInstance().openEntryPage(getContext(), new Bundle(), new ActionCallback() {
                        @Override
                        public void onFailed(NavigationEvent navigationEvent) {
                            updating = false;
                        }

                        @Override
                        public void onCancelled(NavigationEvent navigationEvent) {
                            updating = false;
                        }

                        @Override
                        public void onStarted(NavigationEvent navigationEvent) {

                        }

                        @Override
                        public void onSucceeded(NavigationEvent navigationEvent) {
                            // The current activity is finished only after navigation succeeded, so
                            // on failure or cancel the user stays on this screen.
                            getBaseActivity().finish();
                            updating = false;
                        }

                    });
                } else {
                    UserSession.getInstance().openDefaultEntryPage(getContext(), new Bundle(), new ActionCallback() {
                        @Override
                        public void onFailed(NavigationEvent navigationEvent) {
                            updating = false;
                        }

                        @Override
                        public void onCancelled(NavigationEvent navigationEvent) {
                            updating = false;
                        }

                        @Override
                        public void onStarted(NavigationEvent navigationEvent) {

                        }

                        @Override
                        public void onSucceeded(NavigationEvent navigationEvent) {
                            getBaseActivity().finish();
                            updating = false;
                        }
                    });
                }
                // Runs right after navigation is requested and does not wait for its callbacks.
                WidgetApi.COMPANION.get().refreshWidget(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, Bundle bundle) {
        super.onViewCreated(savedInstanceState, bundle);
        // The auto-update info is requested again every time the view is created.
        checkAutoUpdate();
    }

    @Override
    public void loadAutoUpdateSwitch() {
        MineApi.getInstance().getSwitch(new MessageFailureInterceptor<String>() {

            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                // TextUtils.equals accepts null, so any payload other than exactly "on", null
                // included, shows the switch as off.
                if (TextUtils.equals(response.data(), "on")) {
                    getView().showAdvertPushState(true);
                } else {
                    getView().showAdvertPushState(false);
                }
            }
        });
    }


    @Override
    public void setAutoUpdateEnabled(boolean isChecked) {
        // isChecked is captured by the callbacks below, so success and failure both know the state
        // that was requested.
        MineApi.getInstance().setSwitch(isChecked, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                getView().dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                // The loading indicator is shown in onBeforeCall and dismissed in onAfterCall, so
                // it wraps the request.
                getView().showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // Shows the opposite of the requested state so the switch falls back to its prior
                // value, then still returns the superclass result.
                getView().showAdvertPushState(!isChecked);
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                getView().showAdvertPushState(isChecked);
            }
        });
    }


    private void checkAutoUpdate() {
        MineApi.getInstance().getAutoUpdateInfo(new MessageFailureInterceptor<GetAutoUpdateResponse>() {

            @Override
            public boolean onFailure(HttpResponse response) {
                getView().showAutoUpdateError();
                // Returns true directly instead of delegating to the superclass as the other
                // failure handlers do, after showing the error view.
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<GetAutoUpdateResponse> response) {
                super.onSuccess(response);
                // A successful response with no data is shown as the same error as a failed
                // request.
                if (response.data() != null){
                    getView().showAutoUpdateInfo(response.data());
                }else {
                    getView().showAutoUpdateError();
                }



            }
        });
    }

}
