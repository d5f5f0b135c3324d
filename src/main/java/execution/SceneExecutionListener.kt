package execution

/**
 * Hears how running a scene went: it started, then it succeeded, failed, or had no actions to run.
 */
interface SceneExecutionListener {
    fun start()

    fun onSuccess()

    fun onFailure()

    fun onActionEmpty()
}
