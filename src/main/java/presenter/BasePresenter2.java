package presenter;

import contract.IPresenter;

/**
 * The presenter of a view-model page: nothing beyond being released with its view.
 */
public interface BasePresenter2 extends IPresenter {
}
