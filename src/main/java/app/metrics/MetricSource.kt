/*
 * Contract for a BaseApi service that reports progress as a Double and can be stopped.
 */
package app.metrics

import app.base.BaseApi

interface MetricSource : BaseApi {
    fun getProgress(): Double
    fun stop()
}
