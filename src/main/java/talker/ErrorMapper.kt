package talker

/**
 * Turns a failed talk result of the talk SDK into the error code the talk observers get: a numeric
 * result is the code itself, anything else (null included) is -1.
 */
object ErrorMapper {
    fun map(type: Int, result: String?): Int {
        return result?.trim()?.toIntOrNull() ?: -1
    }
}
