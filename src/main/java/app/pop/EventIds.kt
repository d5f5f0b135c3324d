package app.pop

/** 事件来源标识 **/
class EventIds(val deviceId: String, val productId: String, val regionId: String, val eventId: String) {
}
