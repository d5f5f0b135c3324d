package app.plugin

import app.base.plugin.FragmentPluginView

/**
 * Resolves the fragment plugin for a key; the return type is non-null.
 */
interface PluginLookup {
    fun findPlugin(key: String): FragmentPluginView
}
