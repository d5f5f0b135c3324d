package scheduler;

import android.app.Activity;

import com.lc.lib.dispatch.bean.ActionResult;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.check.ParamCheckScheduler;
import com.lc.lib.dispatch.parser.IParamParser;
import com.lc.lib.dispatch.protocol.ProtocolExecutor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.dispatch2.DispatchLogConfig;
import app.dispatch2.ProtocolRegistry;
import app.router.RouteReporter;
import protocol.Protocol;

/**
 * Carries out a parsed action: finds the protocol registered for its module/method, reads the
 * argument its executor takes from the url's parameters, runs the route's parameter checks and
 * calls the executor, handing its outcome to the caller's callback.
 * Returns 100 when the executor ran, -999 when no executor serves the action and -997 when a
 * parameter check rejected it.
 */
public class ActionScheduler {

    private final Map<String, Protocol> protocols = new HashMap<>();
    private IParamParser paramParser;

    public ActionScheduler(Collection<Protocol> protocolList) {
        if (protocolList != null) {
            for (Protocol protocol : protocolList) {
                protocols.putIfAbsent(protocol.getModule() + "/" + protocol.getMethod(), protocol);
            }
        }
    }

    public void setParamParser(IParamParser paramParser) {
        this.paramParser = paramParser;
    }

    public <T> int schedule(Activity activity, UriBean uriBean, Callback<T> callback) {
        Protocol protocol = protocols.get(uriBean.getModule() + "/" + uriBean.getMethod());
        ProtocolExecutor<Object> executor = protocol == null ? null : ProtocolRegistry.getInstance().getProtocol(protocol);
        if (executor == null) {
            DispatchLogConfig.log.debug("no protocol for " + uriBean.getModule() + "/" + uriBean.getMethod());
            new RouteReporter().reportRouteFailure(activity, uriBean);
            return -999;
        }
        ParamsWrapper<Object> params = paramParser.getParam(argumentType(executor.getClass()),
                uriBean.getParams(), uriBean.getMergers(), uriBean, protocol);
        if (params != null && !new ParamCheckScheduler(params).checkAll(callback)) {
            return -997;
        }
        new RouteReporter().reportRouteSuccess(activity, params);
        executor.doExecute(activity, result -> deliver(callback, result), params == null ? null : params.getParams());
        return 100;
    }

    /**
     * A success hands on the result's data, a failure its code and message; progress steps are not
     * an outcome. A value that is not an ActionResult counts as a success with that value.
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback<T> callback, Object result) {
        if (callback == null) {
            return;
        }
        if (result instanceof ActionResult) {
            ActionResult actionResult = (ActionResult) result;
            if (actionResult.isSuccess()) {
                callback.onSuccess((T) actionResult.getData());
            } else if (ActionResult.STATE_FAILURE.equals(actionResult.getState())) {
                callback.onFail(String.valueOf(actionResult.getCode()), actionResult.getMessage());
            }
        } else {
            callback.onSuccess((T) result);
        }
    }

    /**
     * The P of the executor's ProtocolExecutor&lt;P&gt;, searched up its class chain; Object when
     * the class does not name it.
     */
    private static Type argumentType(Class<?> executorClass) {
        for (Class<?> cls = executorClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type type = argumentOf(cls.getGenericSuperclass());
            for (Type anInterface : cls.getGenericInterfaces()) {
                if (type == null) {
                    type = argumentOf(anInterface);
                }
            }
            if (type != null) {
                return type;
            }
        }
        return Object.class;
    }

    private static Type argumentOf(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type raw = parameterized.getRawType();
            if (raw instanceof Class && ProtocolExecutor.class.isAssignableFrom((Class<?>) raw)) {
                Type argument = parameterized.getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
        }
        return null;
    }
}
