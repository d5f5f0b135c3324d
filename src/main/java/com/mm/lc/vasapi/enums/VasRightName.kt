/*
 * Enumerates right names: report and download rights, plain and ai-prefixed detection targets,
 * alert, message and search rights.
 */
package com.mm.lc.vasapi.enums

enum class VasRightName {
    securityReportLite,
    securityReport,
    localRecordDownload,
    localRecordDownloadLite,

    pet,
    human,
    vehicle,
    parcel,

    aiPet,
    aiHuman,
    aiVehicle,
    aiParcel,

    descriptiveAlert,


    msgSaveDays30,
    messagePushFilter,

    videoSearch

}
