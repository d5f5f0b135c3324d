package tracking

/** The feature-exposure report builder, as the record edit page names it (newEvent()). */
typealias EventTracker = report.AndroidFeatureExpReportBuilder
