/*
 * Runs one shared talk session with a device channel through the talk SDK and reports each change
 * to observers as loading, talking, error or stopped events. setTalkConfig starts a session and
 * records its target, resetTalk ends it, and attachObserver can send the current state to a new
 * observer. Each event goes through post, so prepareEvent always runs before postEvent.
 */
package talk;

import com.lc.lcsdk.LCSDK_Talk;
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory;

import app.media.MediaChannel;
import app.talker.BaseTalker;
import app.talk2.TalkObserver;
import talkevent.LoadingEvent;
import talkevent.StoppedEvent;
import talkevent.TalkErrorEvent;
import talkevent.TalkingEvent;

/**
 * 专业播放页的对讲管理（全局一份）：按对讲配置经对讲 SDK 与设备通道对讲，状态变化告知观察者（TalkObserver）。
 * talkEnabled 为半双工时手机一端在说（否则在听）。
 */
public class AnimatorStartListener extends BaseTalker {
    private static final AnimatorStartListener INSTANCE = new AnimatorStartListener();

    private boolean talking;
    private boolean talkEnabled;
    private boolean talkLocked;
    private boolean listenEnabled = true;

    public static AnimatorStartListener getInstance() {
        return INSTANCE;
    }

    /** 以此配置开始对讲：先告知加载中，再告知对讲中或失败 */
    public void setTalkConfig(PlaySourceFactory.TalkConfig config) {
        post(new LoadingEvent());
        MediaChannel channel = config.getChannel();
        // Talk to the device itself uses channel 0; for example, channel 2 with isTalkToChannel
        // false starts talk on 0.
        int channelId = config.isTalkToChannel() ? channel.getChannelId() : 0;
        // talking is set straight from the SDK's result, so a failed start leaves no target and a
        // later resetTalk returns early.
        talking = LCSDK_Talk.startTalk(channel.getDeviceId(), channelId, config.getPassword());
        talkTarget = talking ? new TalkTarget(channel) : null;
        // Observers always get LoadingEvent first, then TalkingEvent or TalkErrorEvent with code
        // -1.
        post(talking ? new TalkingEvent() : new TalkErrorEvent(-1));
    }

    /** 结束对讲；没有对讲时不通知 */
    public void resetTalk() {
        // Returning here also skips the SDK's stopTalk call, not only the StoppedEvent.
        if (!talking) {
            return;
        }
        // State is cleared before the event is posted, so an observer handling StoppedEvent reads
        // isTalking() as false and a null target.
        talking = false;
        talkTarget = null;
        LCSDK_Talk.stopTalk();
        post(new StoppedEvent());
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isTalkEnabled() {
        return talkEnabled;
    }

    public void setTalkEnabled(boolean talkEnabled) {
        this.talkEnabled = talkEnabled;
    }

    public boolean isListenEnabled() {
        return listenEnabled;
    }

    /** 半双工：听设备声音（松开讲话键时打开，按下时关闭） */
    public void setListenEnabled(boolean listenEnabled) {
        this.listenEnabled = listenEnabled;
    }

    /** 按下即说：说与听切换 */
    public void setTalkActive(boolean active) {
        // Only the talk flag changes; the SDK session and the listen flag stay as they are.
        setTalkEnabled(active);
    }

    /** 锁定对讲（松手后不停止） */
    public void setTalkLocked(boolean locked) {
        talkLocked = locked;
    }

    /** 加入观察者；notifyNow 时立即告知当前状态 */
    public void attachObserver(TalkObserver observer, boolean notifyNow) {
        addObserver(observer);
        if (notifyNow) {
            // A failed start leaves talking false, so a new observer is told StoppedEvent rather
            // than an error.
            post(talking ? new TalkingEvent() : new StoppedEvent());
        }
    }

    private void post(Object event) {
        prepareEvent();
        postEvent(event);
    }

    // professional talk listener
    private TalkTarget talkTarget;
    private String requestId;

    /** 正在对讲的通道；没有对讲时为 null */
    public TalkTarget getTalkTarget() {
        return talkTarget;
    }

    /** 对讲 SDK 为本次对讲给的请求 id */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** 对讲的对象：设备（subtitle）、通道号（count）、产品（productKey）与通道键（uuid） */
    public static class TalkTarget implements status.StatusProvider {
        private final MediaChannel channel;

        TalkTarget(MediaChannel channel) {
            this.channel = channel;
        }

        public String getUuid() {
            return channel.getChannelUuid();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getCount() {
            // The count is the channel's own id even for talk to the device: channel 2 reports 2
            // though the SDK was given 0.
            return channel.getChannelId();
        }

        @Override
        public String getTitle() {
            // A null channel name gives an empty title.
            return channel.getChannelName() == null ? "" : channel.getChannelName();
        }

        @Override
        public String getSubtitle() {
            return channel.getDeviceId();
        }

        @Override
        public String getProductKey() {
            return channel.getProductId();
        }
    }
}
