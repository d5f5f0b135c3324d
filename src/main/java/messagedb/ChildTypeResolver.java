package messagedb;

import com.lc.message.bean.UniChannelLatestMessageInfo;

/**
 * The message store's child types and request timeout: a child type as stored (its number, or its
 * name) back to the ChildType of the alarm's source (channel, AP, Bluetooth, box child), and the
 * timeout, in milliseconds, that the message and push requests pass when they name none.
 */
public final class ChildTypeResolver {
    /** Default timeout of a message or push request, milliseconds. */
    public static final int DEFAULT = 15 * 1000;
    /** The same default timeout, as the alarm and share requests pass it. */
    public static final int DEFAULT_FLAG = DEFAULT;
    /** The same default timeout, as the system and unread message queries pass it. */
    public static final int clientType = DEFAULT;

    private static final ChildTypeResolver INSTANCE = new ChildTypeResolver();

    private ChildTypeResolver() {
    }

    public static ChildTypeResolver getInstance() {
        return INSTANCE;
    }

    /** "0".."3" or a type's name (any case); anything else is a channel. */
    public static UniChannelLatestMessageInfo.ChildType toChildType(String childType) {
        UniChannelLatestMessageInfo.ChildType[] types = UniChannelLatestMessageInfo.ChildType.values();
        if (childType == null) {
            return UniChannelLatestMessageInfo.ChildType.Channel;
        }
        try {
            int index = Integer.parseInt(childType.trim());
            return index >= 0 && index < types.length ? types[index] : UniChannelLatestMessageInfo.ChildType.Channel;
        } catch (NumberFormatException e) {
            for (UniChannelLatestMessageInfo.ChildType type : types) {
                if (type.name().equalsIgnoreCase(childType.trim())) {
                    return type;
                }
            }
            return UniChannelLatestMessageInfo.ChildType.Channel;
        }
    }
}
