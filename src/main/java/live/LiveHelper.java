package live;

/** The live page's talk. */
public final class LiveHelper {
    private LiveHelper() {
    }

    /** Told of a talk asked for, its P2P track, its result and its errors. */
    public interface Callback {
        void onTalkRequest(int windowId, String timeInfo);

        void onP2pTalk(int windowId, int trackId);

        void onTalkResult(int index);

        void onTalkError(int index, int errorCode);
    }
}
