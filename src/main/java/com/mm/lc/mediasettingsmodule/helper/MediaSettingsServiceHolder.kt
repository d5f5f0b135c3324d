package com.mm.lc.mediasettingsmodule.helper

/** The holder of the settings service under the passenger flow editor's name. */
typealias MediaSettingsServiceHolder = ErrorHelperHolder
