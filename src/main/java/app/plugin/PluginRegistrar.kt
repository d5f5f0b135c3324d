package app.plugin

import app.base.plugin.FragmentPluginView
import pluginbase.PluginCallback

/**
 * Adds a fragment plugin so it can later be resolved by key.
 */
interface PluginRegistrar {
    /**
     * Each registrar takes the plugin under the name it overrides: every plugin through
     * onPluginRegistered, a PluginCallback also through onPluginAdded and attachPlugin.
     */
    fun register(plugin: FragmentPluginView) {
        onPluginRegistered(plugin)
        if (plugin is PluginCallback) {
            onPluginAdded(plugin)
            attachPlugin(plugin)
        }
    }

    /** The page hands its bottom navigation plugin to each registrar before any plugin's onCreate. */
    fun setNavPlugin(navPlugin: FragmentPluginView) = register(navPlugin)

    fun onPluginRegistered(plugin: FragmentPluginView) {}

    fun onPluginAdded(plugin: PluginCallback) {}

    fun attachPlugin(callback: PluginCallback) {}
}
