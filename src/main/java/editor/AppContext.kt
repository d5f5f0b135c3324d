/*
 * Holds one shared application Context, set through init; reading it before init throws because it
 * is lateinit.
 */
package editor

import android.content.Context

class AppContext {

    companion object {
        lateinit var application: Context

        fun init(application: Context) {
            this.application = application
        }
    }
}
