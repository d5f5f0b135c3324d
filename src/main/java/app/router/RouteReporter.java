/*
 * Builds analytics events for four route outcomes (failure, interception, success and blacklist)
 * and hands them to the open and close reporters held by DispatchConfig. The open reporter
 * receives an "a_native_router" event carrying the module taken from buriedInfo JSON. The close
 * reporter receives a per-outcome statistics event keyed by route host and caller. For failures
 * and successes, BuriedInterceptor decides whether that host and caller pair should be sent and is
 * told afterwards that it was sent.
 */
package app.router;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.check.CheckResult;
import com.lc.lib.dispatch.intercept.BuriedInterceptor;

import app.dispatch2.DispatchConfig;

import app.event.EventFactory;
import app.event.EventRecord;
import app.report.EventReporter;

import mergers.KeyedMerger;

import utils.UrlBuilder;

import storage.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RouteReporter {
    /**
     * 路由打开失败后对数据进行上报
     */
    public void reportRouteFailure(Activity activity, UriBean u) {
        // Both reporters may be null, and each one's branch below is skipped when it is.
        EventReporter openReporter = DispatchConfig.getInstance().getOpenHandler();
        EventReporter closeReporter = DispatchConfig.getInstance().getCloseHandler();

        String fromClassName = "";
        if (activity != null) {
            fromClassName = activity.getClass().getSimpleName();
        }

        try {
            // The URL is parsed for a buriedInfo query value only when the params contain a "?".
            // Without a buriedInfo value, no open event is sent.
            if (null != openReporter && u.getParams() != null && u.getParams().contains("?")) {
                Map<String, Object> paramObjMap = UrlBuilder.parseParams(u.getUrl());
                Object buriedInfo = paramObjMap.get("buriedInfo");
                if (buriedInfo != null) {
                    // The anonymous TypeReference subclass captures the full generic type, so the
                    // JSON is parsed as a HashMap<String, Object>.
                    Type type = new TypeReference<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> buriedInfoMap = JsonUtils.parseObject(buriedInfo.toString(), type);
                    // A failed or empty parse yields an empty map, so "module" is recorded as null
                    // instead of throwing.
                    if (buriedInfoMap == null) {
                        buriedInfoMap = new HashMap<>();
                    }
                    EventRecord eventRecord = EventFactory.create("a_native_router")
                            .put("module", buriedInfoMap.get("module"))
                            .put("from", fromClassName)
                            .put("timestamp", System.currentTimeMillis())
                            .put("res", "fail")
                            .put("url", u.getUrl());
                    openReporter.report(eventRecord);
                }
            }
            if (null != closeReporter) {
                // The caller comes from the KeyedMerger stored under "route_from". When merge
                // returns null, the concatenation turns it into the string "null", and a missing
                // merger gives "".
                KeyedMerger fromStrategyMerger = (KeyedMerger) u.getMergers().get("route_from");
                // For module "home" and method "open", this gives the host key "home/open", which
                // is used both in the event and in the dedupe check.
                String routeHost = (u.getModule() + "/" + u.getMethod());
                String routeCaller = fromStrategyMerger == null ? "" : "" + fromStrategyMerger.merge(null);
                EventRecord eventRecord = EventFactory
                        .create("a_router_statistics")
                        .put("event_id", "a_router_statistics")
                        .put("from", fromClassName)
                        .put("route_caller", routeCaller)
                        .put("timestamp", System.currentTimeMillis() + "")
                        .put("res", "fail")
                        .put("route_host", routeHost);
                // The pair is marked only after the report call returns, so a reporter that throws
                // leaves it unmarked.
                if (BuriedInterceptor.getInstance().needBuriedReporter(routeHost, routeCaller)) {
                    closeReporter.report(eventRecord);
                    BuriedInterceptor.getInstance().markBuriedReport(routeHost, routeCaller);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由拦截后对数据进行上报
     */
    public void reportIntercepted(Activity activity, UriBean u, CheckResult checkResult) {
        // Only NullPointerException is caught here, so any other exception reaches the caller.
        try {
            String fromClassName = "";
            if (activity != null) {
                fromClassName = activity.getClass().getSimpleName();
            }
            // The close reporter is not null-checked. A null reporter, mergers map or rule ends in
            // the NullPointerException caught below, and the event is then lost.
            EventReporter eventReporter = DispatchConfig.getInstance().getCloseHandler();
            KeyedMerger fromStrategyMerger = (KeyedMerger) u.getMergers().get("route_from");
            String routeHost = (u.getModule() + "/" + u.getMethod());
            String routeCaller = fromStrategyMerger == null ? "" : "" + fromStrategyMerger.merge(null);
            EventRecord eventRecord = EventFactory
                    .create("a_router_intercept")
                    .put("event_id", "a_router_intercept")
                    .put("from", fromClassName)
                    .put("route_caller", routeCaller)
                    .put("timestamp", System.currentTimeMillis() + "")
                    .put("res", "fail")
                    .put("intercept_target", checkResult.getRule().checkParam)
                    .put("url", u.getUrl())
                    .put("route_host", routeHost);
            eventReporter.report(eventRecord);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * 对路由打开成功的数据进行上报
     */
    public void reportRouteSuccess(Activity activity, ParamsWrapper<?> u) {
        // A null wrapper returns before any reporter is looked up, so nothing is reported.
        if (u == null) {
            return;
        }

        EventReporter openReporter = DispatchConfig.getInstance().getOpenHandler();
        EventReporter closeReporter = DispatchConfig.getInstance().getCloseHandler();
        try {
            if (null != openReporter && u.getBuriedInfo() != null) {
                // buriedInfo is used directly when it is already a String. Otherwise it is
                // serialized to JSON and parsed back, giving a plain map in either case.
                String buriedInfo = u.getBuriedInfo() instanceof String ? (String) u.getBuriedInfo() : JsonUtils.toJson(u.getBuriedInfo());
                Type type = new TypeReference<HashMap<String, Object>>() {
                }.getType();
                HashMap<String, Object> buriedInfoMap = JsonUtils.parseObject(buriedInfo, type);
                if (buriedInfoMap == null) {
                    buriedInfoMap = new HashMap<>();
                }
                // A UriBean supplies its own URL string, and any other value is turned into a
                // string by concatenation, so a null becomes "null".
                String url = u.getUrl() instanceof UriBean ? ((UriBean) u.getUrl()).getUrl() : u.getUrl() + "";
                EventRecord eventRecord = EventFactory.create("a_native_router")
                        .put("module", buriedInfoMap.get("module"))
                        .put("from", activity != null ? activity.getClass().getSimpleName() : "")
                        .put("timestamp", System.currentTimeMillis())
                        .put("res", "success")
                        .put("url", url);
                openReporter.report(eventRecord);
            }
            if (null != closeReporter) {
                Object fromStrategy = u.getRouteFrom();
                // Unlike the failure path, the host key here is the URL's host rather than
                // module/method.
                String routeHost = u.getUrl().getHost();
                EventRecord eventRecord = EventFactory
                        .create("a_router_statistics")
                        .put("event_id", "a_router_statistics")
                        .put("from", activity != null ? activity.getClass().getSimpleName() : "")
                        .put("route_caller", fromStrategy)
                        .put("timestamp", System.currentTimeMillis() + "")
                        .put("res", "success")
                        .put("route_host", u.getUrl().getHost());
                // fromStrategy is turned into a string in the same way for both the check and the
                // mark, so they share one key, with null becoming "null".
                if (BuriedInterceptor.getInstance().needBuriedReporter(routeHost, fromStrategy + "")) {
                    closeReporter.report(eventRecord);
                    BuriedInterceptor.getInstance().markBuriedReport(routeHost, fromStrategy + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 路由黑名单上报
     */
    public void reportBlacklistFailure(Activity activity, UriBean u) {
        try {
            String fromClassName = "";
            if (activity != null) {
                fromClassName = activity.getClass().getSimpleName();
            }
            // This follows the same steps as reportIntercepted but leaves out url and
            // intercept_target, and a null close reporter ends in the caught NullPointerException.
            EventReporter eventReporter = DispatchConfig.getInstance().getCloseHandler();
            KeyedMerger fromStrategyMerger = (KeyedMerger) u.getMergers().get("route_from");
            String routeHost = (u.getModule() + "/" + u.getMethod());
            String routeCaller = fromStrategyMerger == null ? "" : "" + fromStrategyMerger.merge(null);
            EventRecord eventRecord = EventFactory
                    .create("a_router_blacklist")
                    .put("event_id", "a_router_blacklist")
                    .put("from", fromClassName)
                    .put("route_caller", routeCaller)
                    .put("timestamp", System.currentTimeMillis() + "")
                    .put("res", "fail")
                    .put("route_host", routeHost);
            eventReporter.report(eventRecord);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
