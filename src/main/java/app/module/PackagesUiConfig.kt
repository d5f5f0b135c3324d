package app.module

import logging.Logger2

interface PackagesUiConfig {
    companion object Holder {

        /**
         * Created once when the companion loads, so getKey always returns the same instance.
         */
        private val packagesUiKey = Logger2.create("packages_ui")

        fun getKey() = packagesUiKey
    }
}
