package app.plugin

import app.base.plugin.FragmentPluginView

/**
 * Adds a fragment plugin so it can later be resolved by key.
 */
interface PluginRegistrar {
    fun register(plugin: FragmentPluginView)
}
