/*
 * Implements the area listener callbacks, including those inherited from MapListener, with empty
 * bodies. Subclasses override only the events they care about and inherit silent handling for the
 * rest.
 */
package app.map.area

import mapcore.Area
import detection.Detect2

/**
 * Being open and concrete, it can be instantiated directly as a listener that discards the
 * callbacks shown here.
 */
open class EmptyAreaListener : AreaListener {


    override fun onAreaReset() {}

    override fun onDetect(detect: Detect2) {}

    override fun onAreaCancel() {}

    override fun clickMapOutSide() {}

    override fun onRoomSelected(roomId: Int, isSelect: Boolean) {}

    override fun onEditStart() {}

    override fun onAreaChanged(area: Area, isAdd: Boolean) {}

    override fun haveSplitLine(flag: Boolean) {}

    override fun maxSplitArea(currentSize: Int) {}

    override fun onDeleteSweepArea(){}

    override fun onSurfaceCreated() {}

    override fun onSurfaceDestroy() {}
}
