package channel;

/** The channel list of the live page. */
public final class ChannelListPresenter {
    private ChannelListPresenter() {
    }

    /** A page that shows the channel list. */
    public interface ChannelListListener {
    }
}
