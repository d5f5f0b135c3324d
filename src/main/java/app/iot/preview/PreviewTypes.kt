/*
 * Holds preview type identifiers as private strings in a named companion object; getLiveViewType
 * exposes the liveView one.
 */
package app.iot.preview

class PreviewTypes {

    /**
     * Because the companion is named, Java code reaches the getter as
     * PreviewTypes.PreviewTypesAccessor.getLiveViewType().
     */
    companion object PreviewTypesAccessor {
        private var addDeviceType = "addDevice"
        private var deviceOfflineType = "deviceOffline"
        private var liveViewType = "liveView"
        private var videoPlaybackType = "videoPlayback"
        private var talkbackType = "talkback"
        private var ptzType = "PTZ"
        private var moveDetectionType = "moveDetection"
        private var messagePushType = "messagePush"
        private var deviceStorageType = "deviceStorage"
        private var nightVisionModeType = "nightVisionMode"
        private var dateAndTimeType = "dateAndTime"
        private var deviceShareType = "deviceShare"
        private var vasType = "vas"
        private var familyManageType = "familyManage"
        private var selroNiaType = "selroNia"
        private var otherType = "other"

        /**
         * Returns liveViewType, initialized to "liveView"; nothing in this object reassigns it.
         */
        fun getLiveViewType(): String {
            return liveViewType
        }
    }
}
