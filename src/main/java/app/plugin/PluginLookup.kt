package app.plugin

import app.base.plugin.FragmentPluginView

/**
 * Resolves the fragment plugin for a key; null when no plugin is registered under it.
 */
interface PluginLookup {
    fun findPlugin(key: String): FragmentPluginView?
}
