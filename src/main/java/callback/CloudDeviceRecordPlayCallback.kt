package callback

/**
 * A page part that plays a cloud device's records (the professional page's playback plugin); it is
 * told nothing through this type, which marks it.
 */
interface CloudDeviceRecordPlayCallback
