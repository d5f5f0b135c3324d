/*
 * Ties a CalreRioSettingsView to BasePresenter2. Beyond an empty companion object it adds no
 * members.
 */
package app.playback.calrerio

import com.lc.base.BasePresenter2
import app.mvp.PresenterContract

class CalreRioSettingsPresenter(view: CalreRioSettingsView) :
    BasePresenter2<CalreRioSettingsView>(view), PresenterContract {

    companion object

}
