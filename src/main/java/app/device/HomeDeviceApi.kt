package app.device

/** The home device repository under the name the record edit page uses. */
typealias HomeDeviceApi = app.home.HomeDeviceRepository
