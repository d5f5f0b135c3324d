package app.repository

/**
 * The scene runner names the smart group repository by this package.
 */
typealias GroupDeviceRepository = repository.GroupDeviceRepository
