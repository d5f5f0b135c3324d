/*
 * Carries the m3u cache cost, which defaults to zero.
 */
package app.report2

data class RecordReport(
    val m3uCacheCost: Long = 0L
)
