// Stand-in for the ARouter library (Alibaba), as shrunk into the app: RouteMeta, one route's type, target class, path and group.
package M;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class a_2 {
    private final RouteType type;
    private Class<?> destination;
    private final String destinationName;
    private final String path;
    private final String group;

    private a_2(RouteType type, Class<?> destination, String destinationName, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.destinationName = destinationName;
        this.path = path;
        this.group = group;
    }

    /**
     * RouteMeta.build as the generated route classes call it.
     */
    public static a_2 a(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType, int priority, int extra) {
        return new a_2(type, destination, destination.getName(), path, group);
    }

    /**
     * A route whose target class is named rather than linked, so a page that is not in the build
     * leaves the route unresolved instead of breaking the route table.
     */
    public static a_2 a(RouteType type, String destinationName, String path, String group, Map<String, Integer> paramsType, int priority, int extra) {
        return new a_2(type, null, destinationName, path, group);
    }

    public RouteType getType() {
        return type;
    }

    /**
     * The target class, or null when it is not in the build.
     */
    public Class<?> getDestination() {
        if (destination == null) {
            try {
                destination = Class.forName(destinationName, false, a_2.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
