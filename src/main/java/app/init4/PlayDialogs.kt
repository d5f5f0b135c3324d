package app.init4

import mediacallback.MediaStateListener

/** The app's listener of the media module's play states, registered by MediaCallbackInit. */
class PlayDialogs : MediaStateListener
