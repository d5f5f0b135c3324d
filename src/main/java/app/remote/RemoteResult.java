/*
 * Outcome of a remote task: whether it succeeded, its numeric code and optional result text.
 */
package app.remote;

public interface RemoteResult {

    /**
     * 是否执行成功
     */
    boolean isSuccess();

    /**
     * 任务执行Code
     */
    int getCode();

    /**
     * 外部处理结果
     */
    String getResult();
}
