package mvp;

import android.content.Intent;

import contract.IPresenter;

/**
 * The presenter side of a screen contract; each contract adds its own calls. The screen hands its
 * launch intent over by one of the three intent calls, whichever its contract names; presenter.AbsPresenter
 * takes them, and a presenter reads the extras it needs in its override.
 */
public interface IntentPresenter extends IPresenter {
    void handleIntent(Intent intent);

    void parseIntent(Intent intent);

    void dispatchIntentData(Intent intent);
}
