/*
 * Recording with cover and file paths and a mutable duration defaulting to 0.
 */
package record

data class RecordFile(val coverPath: String, val filePath: String, var duration: Int = 0) {

    override fun toString(): String {
        return "LCRecordFile(coverPath=$coverPath, filePath=$filePath, duration=$duration)"
    }
}
