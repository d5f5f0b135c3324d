package app.sweeper.view

import mvp.BasePresenter2

/**
 * Recovery prompt flow: reset flags, start if needed, dismiss hint.
 */
interface SweeperRecoveryView : BasePresenter2 {
    fun resetRecoveryFlags()

    fun startRecoveryIfNeeded()

    fun dismissRecoveryHint()
}
