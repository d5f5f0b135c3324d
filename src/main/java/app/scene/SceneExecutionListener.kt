package app.scene

/**
 * Hears how running a scene went: it started, then it succeeded, failed, or had no commands to run.
 */
interface SceneExecutionListener {
    fun start()

    fun onExecuteSuccess()

    fun onExecuteFailed()

    fun onNoCommands()
}
