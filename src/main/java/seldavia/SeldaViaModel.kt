/*
 * Soft AP device info with an extra enabled flag, false by default.
 */
package seldavia

import netconfig.SoftApDeviceInfo

class SeldaViaModel : SoftApDeviceInfo() {
	var enabled: Boolean = false
}
