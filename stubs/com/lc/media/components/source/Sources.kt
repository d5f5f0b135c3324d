// Stand-in for the maker's player SDK (outside code, not served): the play sources a player window is given; the renderer is not rebuilt, so a source only describes what to play.
package com.lc.media.components.source

/** Any play source of a player window. */
open class BaseSource

/** A source played from a device or the cloud over the network. */
open class RemoteSource : BaseSource()

/** A recorded (not live) remote source. */
open class RecordRemoteSource : RemoteSource()
