package adapter

/** The cover over a settings page's live window (the player SDK's LCCoverViewAdapter) under the linkage page's name. */
typealias CoverViewAdapter<T> = com.lc.media.components.ui.adapter.LCCoverViewAdapter<T>
