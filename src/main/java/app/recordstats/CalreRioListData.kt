/*
 * Pairs a total elapsed time in milliseconds with a count.
 */
package app.recordstats

data class CalreRioListData(
    val total_cost_ms: Long,
    val total_count: Int
)
