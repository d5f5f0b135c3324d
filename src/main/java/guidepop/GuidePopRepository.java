/*
 * Fetches the guide pop list by posting the app.guide.GetPopList request with an empty parameter
 * map and a 15000 timeout. The request runs on a background task that TaskRunner executes under
 * this class's name. The caller's callback is set as the task's interceptor before the task
 * starts. One shared instance serves all callers.
 */
package guidepop;

import com.lc.btl.lf.thread.BaseTask;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.entity.GuidPopListInfo;

import java.util.HashMap;

import app.http.FailureInterceptor;
import network.HttpRequests;
import task.TaskRunner;

/**
 * 首页引导弹窗的云端接口：取当前用户要看的弹窗列表，结果在主线程交给回调。
 */
public class GuidePopRepository {
    private static final int TIMEOUT = 15000;
    private static final GuidePopRepository instance = new GuidePopRepository();

    public static GuidePopRepository getInstance() {
        return instance;
    }

    public void fetchPopList(FailureInterceptor<GuidPopListInfo> callback) {
        BaseTask<GuidPopListInfo> task = new BaseTask<GuidPopListInfo>() {
            @Override
            public HttpResponse<GuidPopListInfo> onBackground() throws Exception {
                return HttpRequests.execute(LCApi.POST("app.guide.GetPopList", GuidPopListInfo.class), new HashMap<String, Object>(), TIMEOUT);
            }
        };
        task.setInterceptor(callback);
        TaskRunner.execute("GuidePopRepository", task);
    }
}
