/*
 * Builds underscore-joined keys from alarm type names.
 */
package media

object AlarmKeys {
    private val ALARM_TYPES =
        arrayOf("humanAlarm", "motionAlarm", "packageAlarm", "carAlarm", "petAlarm", "abSoundAlarm", "stayoverAlarm", "other")

    /**
     * Appends an underscore after every key, so joinKeys("a", "b") gives "a_b_" and no keys give
     * an empty string.
     */
    fun joinKeys(vararg keys:String): String{
        val builder = java.lang.StringBuilder()
        for (alarmType in keys) {
            builder.append(alarmType).append("_")
        }
        return builder.toString()
    }
}
