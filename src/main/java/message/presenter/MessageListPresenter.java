/*
 * Base for presenters that load a paged message list into a MessageHandlerView. A subclass
 * supplies the model in initModel, which the constructor calls. refreshMessages and
 * loadMoreMessages each build their callback once and reuse it, then query the model only for the
 * USER and System categories. Refresh results are passed with true and load-more results with
 * false, and both callbacks skip the view when it is missing or inactive.
 */
package message.presenter;

import android.os.Bundle;

import errors.ErrorMessages;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;
import app.message.view.MessageHandlerView;
import mvp.IntentPresenter;
import reporting.EventReporter;

import com.lc.base.BasePresenter;
import com.lc.message.api.IMessageModel;
import com.lc.message.api.MessageQuery;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.model.param.MessageTrackReport;
import com.lc.stl.http.HttpResponse;

import java.util.List;

/**
 * 初始化数据模型并处理请求回调，通知View。
 */
public abstract class MessageListPresenter<T extends MessageHandlerView, M extends MessageQuery> extends BasePresenter<T> implements IntentPresenter {

    protected M model;
    /**
     * When non-null, a refresh that returns data fills it in and reports it.
     */
    protected MessageTrackReport trackReport;

    protected FailureInterceptor<List<? extends UniMessageInfo>> refreshCall;
    protected FailureInterceptor<List<? extends UniMessageInfo>> loadMoreCall;
    protected Bundle arguments;

    public MessageListPresenter(T view) {
        super(view);
        // initModel runs inside this super constructor, before the subclass's own field
        // initializers, so a field it assigns that also has an initializer gets overwritten.
        initModel();
    }

    public void refreshMessages(IMessageModel.MessageCategory category) {
        if (refreshCall == null) {
            // Built on the first call and reused for every later category.
            refreshCall = new MessageFailureInterceptor<List<? extends UniMessageInfo>>() {

                @Override
                public void onAfterCall() {
                    super.onAfterCall();
                    if (getView() != null && getView().isViewActive()) {
                        getView().setEmptyVisible(true);
                    }
                }

                @Override
                public boolean onFailure(HttpResponse response) {
                    if (getView() != null && getView().isViewActive()) {
                        // Code 4003 sets loading on; any other code shows the error. Both then
                        // call handleMessage(null). The method returns true whether or not the
                        // view is active.
                        if (response.code() == 4003) {
                            getView().setLoading(true);
                        } else {
                            getView().showErrorCode(response.code());
                        }
                        getView().handleMessage(null);
                    }
                    return true;
                }

                @Override
                public void onSuccess(HttpResponse<List<? extends UniMessageInfo>> response) {
                    super.onSuccess(response);
                    if (getView() != null && getView().isViewActive()) {
                        // A null or empty list skips both the update and the report, but
                        // handleMessage still runs.
                        if (response.data() != null && !response.data().isEmpty()) {
                            getView().updateResult(response.data(), true);
                            if (null != trackReport) {
                                trackReport.totalRequestEnd();
                                trackReport.setQuery_type(0);
                                // Both timestamps are the current time.
                                EventReporter.report("", System.currentTimeMillis(), System.currentTimeMillis(), trackReport.getReportData(), "V3");
                            }
                        }
                        getView().handleMessage(null);
                    }
                }
            };
        }
        // The callback is built before this check, so any other category builds it but sends no
        // query.
        if (category != IMessageModel.MessageCategory.USER && category != IMessageModel.MessageCategory.System) {
            return;
        }
        model.queryMessages(category, refreshCall);
    }

    public void loadMoreMessages(IMessageModel.MessageCategory category) {
        if (loadMoreCall == null) {
            loadMoreCall = new MessageFailureInterceptor<List<? extends UniMessageInfo>>() {

                @Override
                public void onAfterCall() {
                    if (getView() != null && getView().isViewActive()) {
                        getView().setEmptyVisible(false);
                    }
                }

                @Override
                public boolean onFailure(HttpResponse response) {
                    if (getView() != null && getView().isViewActive()) {
                        // Code 4003 sets loading off; any other code shows a toast. It returns
                        // true only when the view is active.
                        if (response.code() != 4003) {
                            getView().showToast(ErrorMessages.getMessage(response.code()));
                        } else {
                            getView().setLoading(false);
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSuccess(HttpResponse<List<? extends UniMessageInfo>> response) {
                    super.onSuccess(response);
                    if (getView() == null || !getView().isViewActive()) {
                        return;
                    }
                    // A null body is ignored; an empty list is still passed on.
                    if (null != response.data()) {
                        getView().updateResult(response.data(), false);
                    }
                }
            };
        }
        if (category != IMessageModel.MessageCategory.USER && category != IMessageModel.MessageCategory.System) {
            return;
        }
        // Load-more uses queryMessagesByCategory, while refresh uses queryMessages.
        model.queryMessagesByCategory(category, loadMoreCall);
    }

    @Override
    public void unInit() {

    }

    public abstract void initModel();
}
