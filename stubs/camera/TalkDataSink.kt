// Stand-in for the maker's video talk SDK (outside code, not served): where a camera source hands each preview frame.
package camera

interface TalkDataSink {
    fun pushAudioData(data: ByteArray)
}
