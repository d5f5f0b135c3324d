/*
 * View contract extending BaseCallback around a ViewGroup container: return it, show, hide or
 * refresh it, and accept a ContainerCallback.
 */
package app.sweeper.view;

import android.view.ViewGroup;

import model.ContainerCallback;
import mvp.BaseCallback;

public interface MapContainerView extends BaseCallback {
    ViewGroup getContainerView();

    void hideContainer();

    void refreshContainer();

    void setCallback(ContainerCallback callback);

    void showContainer();
}
