/*
 * Two configuration states, each carrying integer code 0 or 1.
 */
package com.mm.android.iotdeviceadd.helper

enum class ConfigState(val state: Int) {
    NOT_CONFIGURED(0),
    CONFIGURED(1)
}
