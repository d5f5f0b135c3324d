package mvp;

/**
 * The presenter side of a screen contract; each contract adds its own calls.
 */
public interface BasePresenter2 {
}
