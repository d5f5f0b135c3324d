package mvp;

import contract.IPresenter;

/**
 * The presenter side of a screen contract; each contract adds its own calls. A page releases it
 * through IPresenter.unInit.
 */
public interface BasePresenter2 extends IPresenter {
}
