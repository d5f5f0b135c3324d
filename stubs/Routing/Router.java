// Stand-in for the ARouter library (Alibaba) under another of the app's names for it: the same router as router.Router.
package Routing;

public final class Router {

    private Router() {
    }

    public static router.Router instance() {
        return router.Router.instance();
    }
}
