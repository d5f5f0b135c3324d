package contract;

/**
 * A presenter that a screen releases together with its view.
 */
public interface IPresenter {
    void unInit();
}
