// Stand-in for the ARouter library (Alibaba), as shrunk into the app: IRouteRoot, filled by the generated ARouter$$Root$$ classes.
package O;

import java.util.Map;

public interface g_2 {
    void loadInto(Map<String, Class<? extends f_2>> routes);
}
