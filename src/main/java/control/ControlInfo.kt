package control

/**
 * A player control held by the live controller's control manager: the live page hands it to the
 * bus player's controller when the play view is created.
 */
open class ControlInfo
