// Stand-in for the ARouter library (Alibaba), as shrunk into the app: IProviderGroup, filled by the generated ARouter$$Providers$$ classes.
package O;

import java.util.Map;

public interface e_2 {
    void loadInto(Map<String, M.a_2> providers);
}
