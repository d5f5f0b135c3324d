package mvp;

/**
 * A contract whose results go back through a callback of type T.
 */
public interface BaseView<T> {
}
