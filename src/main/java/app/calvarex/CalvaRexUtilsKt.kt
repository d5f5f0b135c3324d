/*
 * Maps host strings and numbers onto the IoT add module's ConfigMode and APNCardType enums and
 * builds a language_country tag from the device locale.
 */
package app.calvarex

import android.os.LocaleList
import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.entity.APNCardType
import java.util.Locale

fun String.toConfigModes(): List<ConfigMode> {
    // Pieces are not trimmed, but containment matching still maps " lan" to IotLan; an input with
    // no commas gives a one-element list.
    return split(",").map { it.toConfigMode() }
}

fun String.toConfigMode(): ConfigMode {
    // Example: "IotBluetoothBatch" lowercases to "iotbluetoothbatch", loses "iot" to become
    // "bluetoothbatch", and maps to IotBluetoothBatch; text matching no key falls back to IotWifi.
    val mode = lowercase(Locale.ROOT).replace("iot", "")
    // Matched by containment, so longer keys are tested before their prefixes
    return when {
        mode.contains("lanweak") -> ConfigMode.IotLanWeak
        mode.contains("wifi") -> ConfigMode.IotWifi
        mode.contains("bluetoothbatch") -> ConfigMode.IotBluetoothBatch
        mode.contains("bluetooth") -> ConfigMode.IotBluetooth
        mode.contains("lan") -> ConfigMode.IotLan
        mode.contains("4gmulti") -> ConfigMode.Iot4GMulti
        mode.contains("4g") -> ConfigMode.Iot4G
        mode.contains("vlog") -> ConfigMode.IotVlog
        else -> ConfigMode.IotWifi
    }
}

fun currentLocaleTag(): String {
    val localeList = LocaleList.getDefault()
    // Only the first preferred locale is used, so English (United States) gives "en_US"; a locale
    // without a country yields a tag ending in the underscore.
    val locale = if (localeList.size() > 0) localeList[0] else null
    return if (locale != null) {
        "${locale.language}_${locale.country}"
    } else {
        "en_US"
    }
}

/**
 * Null and any unlisted number map to StandardCard, the same result as 0.
 */
fun toApnCardType(unitType: Int?): APNCardType = when (unitType) {
    0 -> APNCardType.StandardCard
    1 -> APNCardType.TripleCardScanCode
    2 -> APNCardType.TripleCardBluetooth
    else -> APNCardType.StandardCard
}

/** The same mapping, called on the unit type. */
@JvmName("apnCardTypeOf")
fun Int?.toApnCardType(): APNCardType = toApnCardType(this)
