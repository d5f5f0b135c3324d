/*
 * Enumerates six right types, mostly strategy names plus localRecordDownload.
 */
package com.mm.lc.vasapi.enums

enum class VasRightType {
    securityReportStrategyLite,
    securityReportStrategy,
    storageStrategy,
    humanAlarmStrategy,
    deviceShareStrategy,
    localRecordDownload
}
