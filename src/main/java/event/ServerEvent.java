/*
 * The int code is stored as its decimal string in the base event; the typed value is kept
 * alongside it.
 */
package event;

/**
 * 账号安全相关的服务端状态事件：code 为数字事件码（如 5720 手势密码已设置，5722 手势密码已关闭），
 * data 为附带的值。
 */
public class ServerEvent<T> extends BaseEvent {
    private final T data;

    public ServerEvent(int code, T data) {
        super(String.valueOf(code));
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
