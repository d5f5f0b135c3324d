package app.alarm4

/**
 * The loader this package's LoaderHolder names is the host bridge that AnalyticsInit installs in
 * bridge.LoaderHolder, the one holder ReportConfig reads.
 */
typealias AlarmLoader = bridge.HostBridge
