package toolbar;

/**
 * A play page's playback tool bar (the portrait and the landscape one) as its listeners see it: they
 * tell which bar a drag or a tap came from.
 */
public interface AnimatorEndListener {
}
