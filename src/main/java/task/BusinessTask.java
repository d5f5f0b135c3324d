package task;

import android.os.Handler;

import com.lc.stl.exception.BusinessException;

/**
 * A request run off the main thread as soon as it is made; its failure goes to the handler as
 * message 2 with the error code in arg1 (success, which carries nothing, as message 1).
 */
public abstract class BusinessTask {

    public BusinessTask(final Handler handler) {
        BackgroundTaskRunner.execute(() -> {
            try {
                doTask();
                if (handler != null) {
                    handler.obtainMessage(1).sendToTarget();
                }
            } catch (BusinessException e) {
                if (handler != null) {
                    handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
                }
            }
        });
    }

    public abstract void doTask() throws BusinessException;
}
