package event

/**
 * 收藏点被删除的事件。
 */
class DeleteCollectionEvent
