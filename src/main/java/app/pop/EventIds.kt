package app.pop

/** 事件来源标识 **/
class EventIds(val did: String, val pid: String, val cid: String, val eventId: String) {
}
