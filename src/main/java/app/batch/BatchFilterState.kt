/*
 * Extends TimeoutConfig with a scan result filter that must be set before use.
 */
package app.batch

import netconfig.TimeoutConfig
import app.ble.scan.ScanResultConverter

class BatchFilterState : TimeoutConfig() {
    lateinit var filter: ScanResultConverter
}
