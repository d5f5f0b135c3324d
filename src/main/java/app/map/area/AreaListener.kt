/*
 * Extends the map listener contract with a callback that receives Detect2 results.
 */
package app.map.area

import mapcore.MapListener
import detection.Detect2

interface AreaListener : MapListener {

    fun onDetect(detect: Detect2)
}
