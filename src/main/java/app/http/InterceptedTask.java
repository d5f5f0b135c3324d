/*
 * Task base that gives every instance a default FailureInterceptor when it is constructed.
 */
package app.http;

import com.lc.btl.lf.thread.BaseTask;

public class InterceptedTask<Result> extends BaseTask<Result> {
    public InterceptedTask() {
        setInterceptor(new FailureInterceptor<Result>());
    }
}
