package events

/** Posted when the IMS tool has launched the app with its settings (launched: they were applied). */
class ToolLaunchEvent(val launched: Boolean)
