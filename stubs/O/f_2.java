// Stand-in for the ARouter library (Alibaba), as shrunk into the app: IRouteGroup, the routes of one group by path.
package O;

import java.util.Map;

public interface f_2 {
    void loadInto(Map<String, M.a_2> atlas);
}
