/*
 * Returns the per-channel latest messages that LocalMessageCache holds, through one shared
 * instance.
 */
package app.message.model;

import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import app.message.provider.LocalMessageCache;

/**
 * 各通道最新报警消息的缓存（LocalMessageCache 按用户保存的那份）。
 */
public class ChannelMessageCache {
    private static final ChannelMessageCache INSTANCE = new ChannelMessageCache();

    public static ChannelMessageCache getInstance() {
        return INSTANCE;
    }

    /**
     * @param sort 按时间倒序
     * @param copy 返回副本，调用方改动不影响缓存
     */
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean sort, boolean copy) {
        List<UniChannelLatestMessageInfo> messages = LocalMessageCache.INSTANCE.getLatestMessages(sort);
        // With copy false the caller gets the same list LocalMessageCache returned; the copy is a
        // new ArrayList of the same message objects.
        return copy ? new ArrayList<>(messages) : messages;
    }
}
