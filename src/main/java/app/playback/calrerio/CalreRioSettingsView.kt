/*
 * Declares the settings view as a BaseCallback with no callbacks of its own.
 */
package app.playback.calrerio

import mvp.BaseCallback

interface CalreRioSettingsView : BaseCallback {

}
