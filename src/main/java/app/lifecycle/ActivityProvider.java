/*
 * Service that builds an ActivityPresenter bound to a given Activity.
 */
package app.lifecycle;

import app.presenter.ActivityPresenter;
import app.base.BaseApi;

import android.app.Activity;

public interface ActivityProvider extends BaseApi {
    ActivityPresenter createActivityPresenter(Activity activity);
}
