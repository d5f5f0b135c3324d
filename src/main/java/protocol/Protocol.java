package protocol;

/**
 * One registered action: the executor class that carries it out, found by its module (group) and
 * method (name), whether it runs off the main thread and whether one executor serves every call.
 */
public class Protocol {
    private final Class<?> protocolClass;
    private final String module;
    private final String method;
    private boolean async;
    private boolean singleton;
    private boolean decode = true;
    private boolean secureDecode;
    private boolean online;

    private Protocol(Class<?> protocolClass, String module, String method) {
        this.protocolClass = protocolClass;
        this.module = module;
        this.method = method;
    }

    public static Protocol create(Class<?> protocolClass, String module, String method) {
        return new Protocol(protocolClass, module, method);
    }

    public Protocol setAsync(boolean async) {
        this.async = async;
        return this;
    }

    /** Whether the action is on for the released app (not only for debugging). */
    public Protocol setOnline(boolean online) {
        this.online = online;
        return this;
    }

    /** A sticky action keeps its one executor between calls (as a singleton one does). */
    public Protocol setSticky(boolean sticky) {
        this.singleton = sticky;
        return this;
    }

    public Protocol setSingleton(boolean singleton) {
        this.singleton = singleton;
        return this;
    }

    public Class<?> getProtocolClass() {
        return protocolClass;
    }

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return method;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isSingleton() {
        return singleton;
    }

    /**
     * Whether the url parameter values of this action are percent-decoded before use.
     */
    public boolean shouldDecode() {
        return decode;
    }

    /**
     * Strict (form) decoding instead of the lenient one.
     */
    public boolean isSecureDecode() {
        return secureDecode;
    }
}
