/*
 * Holds one shared NamedLogger created for "packages_ui", exposed through getKey.
 */
package app.module

import logging.NamedLogger

interface PackagesUiConfig {
    companion object Holder {

        private val packagesUiKey = NamedLogger.create("packages_ui")

        fun getKey() = packagesUiKey
    }
}
