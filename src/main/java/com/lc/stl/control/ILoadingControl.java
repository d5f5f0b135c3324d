package com.lc.stl.control;

/**
 * A page that shows and hides the shared loading indicator; callers check for it before asking.
 */
public interface ILoadingControl {
    void showLoading();

    void dismissLoading();
}
