// Stand-in for the ARouter library (Alibaba), as shrunk into the app: the ARouter entry point, c() = getInstance().
package P;

import router.Router;

public class a_2 extends Router {
    public static a_2 c() {
        return (a_2) Router.getInstance();
    }
}
