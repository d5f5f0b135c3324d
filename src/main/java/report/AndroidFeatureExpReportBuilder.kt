package report

import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport

/**
 * Starts a feature-exposure report (AndroidFeatureExpReport): the caller sets where the feature
 * showed, on which device and channel, then reports it.
 */
class AndroidFeatureExpReportBuilder {
    fun build(): AndroidFeatureExpReport = AndroidFeatureExpReport()

    fun newReport(): AndroidFeatureExpReport = build()

    fun newEvent(): AndroidFeatureExpReport = build()

    fun createReport(): AndroidFeatureExpReport = build()

    fun builder(): AndroidFeatureExpReport = build()
}

/** The same builder under the names the record edit page uses. */
typealias ExpReportBuilder = AndroidFeatureExpReportBuilder

typealias ReportBuilder = AndroidFeatureExpReportBuilder

/** The same builder under the names the professional record bus uses. */
typealias ExposureReportBuilder = AndroidFeatureExpReportBuilder

typealias ExposureReporter = AndroidFeatureExpReportBuilder
