/*
 * Carries nothing beyond the code it passes up to BaseEvent.
 */
package refresh;

import event.BaseEvent;

/**
 * 请求首页重新拉取（下拉刷新）。
 */
public class PullRefreshEvent extends BaseEvent {
    public PullRefreshEvent(String code) {
        super(code);
    }
}
