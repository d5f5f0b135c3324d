package app.init4

import mediacallback.MediaEventListener

/** The app's listener of the media module's events, registered by MediaCallbackInit. */
class PtzLogger : MediaEventListener
