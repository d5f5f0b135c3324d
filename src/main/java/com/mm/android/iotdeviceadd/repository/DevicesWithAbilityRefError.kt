/*
 * Logs an error-level entry when the devices-with-ability-ref request fails.
 */
package com.mm.android.iotdeviceadd.repository

import logging.Logger

internal fun logDevicesWithAbilityRefError() {
    Logger.error("GetDevicesWithAbilityRef", "GetDevicesWithAbilityRef API request error")
}
