// Stand-in for the robot map SDK's area helpers (outside code, not served by a registry): the areas of a map as
// the app keeps them, and their cleaning plans as a list.
package robotmap;

import com.lc.lib.map.bean.AutoArea;
import com.lc.lib.map.showcase.CaseInfo;
import com.lc.lib.map.showcase.IShowCase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.map.area.AutoAreaInfo;

public final class AreaUtils {
    private AreaUtils() {
    }

    public static Map<Integer, AutoArea> sweepMapAreas(Map<Integer, AutoAreaInfo> areas) {
        Map<Integer, AutoArea> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, AutoAreaInfo> entry : areas.entrySet()) {
            out.put(entry.getKey(), entry.getValue().getArea());
        }
        return out;
    }

    /**
     * The plans of the areas that have one, each a copy: with the mop's speed a plan keeps its speed
     * and clean mode and its mop speed is 0; without, its mop speed is kept and speed and clean mode are -1.
     */
    public static List<CaseInfo> toShowCaseList(Map<Integer, AutoAreaInfo> areas, boolean withMopSpeed) {
        List<CaseInfo> list = new ArrayList<>();
        for (AutoAreaInfo info : areas.values()) {
            IShowCase showCase = info.getArea().getCaseInfo();
            if (showCase instanceof CaseInfo) {
                CaseInfo copy = ((CaseInfo) showCase).copy(showCase.getMapId());
                if (withMopSpeed) {
                    copy.setMopSpeed(0);
                } else {
                    copy.setClean_mode(-1);
                    copy.setSpeed(-1);
                }
                list.add(copy);
            }
        }
        return list;
    }
}
