/*
 * Three recovery steps over IntentPresenter: reset flags, start if needed, dismiss the hint.
 */
package app.sweeper.view

import mvp.IntentPresenter

interface SweeperRecoveryView : IntentPresenter {
    fun resetRecoveryFlags()

    fun startRecoveryIfNeeded()

    fun dismissRecoveryHint()
}
