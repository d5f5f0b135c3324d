// Stand-in for the robot map SDK's decoded map (outside code, not served by a registry): the map of a sweeper's
// map file. The map data is not decoded here, so its rooms are not known.
package robotmap;

import com.lc.lib.map.bean.SweepMap;

public class SweepMapArea {
    private final SweepMap map;

    public SweepMapArea(SweepMap map) {
        this.map = map;
    }

    /** The map's id; 0 for no map. */
    public int getId() {
        return map == null ? 0 : map.getId();
    }
}
