/*
 * Static entry point that routes a URL string to an action. onEvent first runs the URL through an
 * optional remote interceptor and launches native URLs directly. Otherwise it rewrites the scheme,
 * parses the URL into a UriBean and checks the allow list. It then hands the bean to a shared
 * ActionScheduler that parses parameters with UrlJsonParamParse. Each execute overload returns
 * onEvent's status code, and each deprecated doAction turns that code into a boolean that is true
 * only for 100; ActionBuilder assembles a URL from a host and parameters before dispatching it.
 */
package com.lc.lib.dispatch.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.parser.impl.UrlJsonParamParse;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dispatch2.DispatchConfig;
import app.dispatch2.DispatchLogConfig;
import dispatch.ProtocolRegistry;

import app.remote.RemoteOperation;
import app.remote.RemoteResult;

import app.router.RouteReporter;

import protocol.Protocol;

import mergers.KeyedMerger;
import mergers.MergerMarker;
import mergers.MergerUtils;

import scheduler.ActionScheduler;

import common.MainThreadRunner;
import utils.UrlBuilder;

@Keep
public abstract class ActionHelper {


  /**
   * Created on first use by getActionScheduler and reused by every later call.
   */
  private static ActionScheduler actionScheduler;


  /**
   * @deprecated 使用 {@link #execute(Activity, String)} 代替
   */
  @Deprecated
  public static boolean doAction(Activity activity, String url) {
    return onEvent(activity, url, null) == 100;
  }

  public static int execute(Activity activity, String url) {
    return onEvent(activity, url, null);
  }

  /**
   * @deprecated 使用 {@link #execute(Activity, String, KeyedMerger[])} 代替
   */
  @Deprecated
  public static boolean doAction(Activity activity, String url,
      KeyedMerger... paramMergers) {
    return onEvent(activity, url, null, paramMergers)
        == 100;
  }

  public static int execute(Activity activity, String url,
      KeyedMerger... paramMergers) {
    return onEvent(activity, url, null, paramMergers);
  }

  /**
   * @deprecated 使用 {@link #execute(Activity, String, Callback)} 代替
   */
  @Deprecated
  public static <T> boolean doAction(Activity activity, String url,
      Callback<T> callback) {
    return onEvent(activity, url, callback)
        == 100;
  }

  public static <T> int execute(Activity activity, String url,
      Callback<T> callback) {
    return onEvent(activity, url, callback);
  }

  /**
   * @deprecated 使用 {@link #execute(Activity, String, Callback, KeyedMerger[])} 代替
   */
  @Deprecated
  public static <T> boolean doAction(Activity activity, String url,
      Callback<T> callback, KeyedMerger... paramMergers) {
    return onEvent(activity, url, callback, paramMergers)
        == 100;
  }

  public static <T> int execute(Activity activity, String url,
      Callback<T> callback, KeyedMerger... paramMergers) {
    return onEvent(activity, url, callback, paramMergers);
  }

  private static String transformUrl(String url) {
    if (!url.startsWith(getUrlPre())) {
      List<String> urlPres = DispatchConfig.getInstance().getAllowedSchemes();
      if (urlPres != null) {
        String newUrl = url;
        for (String item : urlPres) {
          if (url.startsWith(item)) {
            newUrl = getUrlPre() + url.substring(item.length());
            break;
          }
        }
        //防止其他来源的无scheme的url调用
        if (!url.startsWith(getUrlPre()) && !url.contains("://")) {
          url = getUrlPre() + url;
        } else {
          url = newUrl;
        }
      }
    }
    return url;
  }

  /**
   * Status codes: -1000 for an empty URL, 100 after a native launch, -998 when the URL cannot be
   * parsed or is not allowed, an interceptor's own code when it fails, and otherwise whatever the
   * scheduler returns.
   */
  private static <T> int onEvent(Activity activity, String url, Callback<T> callback,
      KeyedMerger... paramMergers) {
    if (TextUtils.isEmpty(url)) {
      return -1000;

    }
    DispatchLogConfig.log.debug("doAction url =" + url);
    Set<RemoteOperation> interceptors = DispatchConfig.getInstance().getInterceptors();
    RemoteResult remoteResult = null;
    if (interceptors != null && !interceptors.isEmpty()) {
      RemoteOperation target = null;
      // Only the first interceptor whose name is a prefix of the URL runs; its successful result
      // replaces the URL.
      for (RemoteOperation item : interceptors) {
        if (url.startsWith(item.name())) {
          target = item;
          break;
        }
      }
      if (target != null) {
        remoteResult = target.execute(url);
        DispatchLogConfig.log.debug("doAction after transform newUrl =" + url);
      }
    }
    if (remoteResult != null) {
      if (!remoteResult.isSuccess()) {
        return remoteResult.getCode();
      }
      url = remoteResult.getResult();
    }
    if (UrlBuilder.isNativeUrl(url)) {
      // Native URLs bypass parsing and scheduling; the launcher gets a Bundle built from the
      // mergers, and any callback is told of success on the main thread with a null result.
      Bundle bundle = getBundle(paramMergers);
      DispatchConfig.getInstance().getLauncher()
          .launch(activity, url, bundle);
      if (callback != null) {
        MainThreadRunner.post(() -> callback.onSuccess(null));
      }
      return 100;
    }
    url = transformUrl(url);
    UriBean uriBean = UrlBuilder.parse(url, getUrlPre());
    if (uriBean != null) {
      // The caller's mergers travel with the bean, where parameter parsing can reach them.
      uriBean.addParamMergers(paramMergers);
      uriBean.setUrl(url);
      if (!DispatchConfig.getInstance().isAllowed(uriBean)) {
        // A blocked route is reported before -998 is returned.
        new RouteReporter().reportBlacklistFailure(activity, uriBean);
        return -998;
      }
      return getActionScheduler().schedule(activity, uriBean, callback);
    }
    return -998;
  }

  /**
   * Collects a host and parameters, then builds the URL through UrlBuilder with encoding on and
   * forced decoding off.
   */
  public static class ActionBuilder {

    private String host;
    private final Map<String, String> params;
    private Callback<?> callback;
    private boolean encode;
    private boolean forceDecode;

    public ActionBuilder() {
      params = new HashMap<>();
      encode = true;
      forceDecode = false;
    }

    public <T> ActionBuilder setCallback(Callback<T> mCallback) {
      this.callback = mCallback;
      return this;
    }

    /**
     * @deprecated use {@link ActionBuilder#execute2(Activity)}
     */
    @Deprecated
    public boolean run(Activity activity) {
      return doAction(activity, UrlBuilder.build(host, params, encode, forceDecode), callback,
          MergerUtils.emptyMergers());
    }

    public int execute2(Activity activity) {
      return execute(activity, UrlBuilder.build(host, params, encode, forceDecode), callback,
          MergerUtils.emptyMergers());
    }

    /**
     * An empty or null host throws NullPointerException here rather than at build time.
     */
    public ActionBuilder setHost(String mHost) {
      if (TextUtils.isEmpty(mHost)) {
        throw new NullPointerException("host can not null");
      }
      this.host = mHost;
      return this;
    }

    /**
     * Adding a key again replaces its earlier value.
     */
    public ActionBuilder addParam(String key, String value) {
      this.params.put(key, value);
      return this;
    }

  }

  /**
   * The protocol registry is read only when the scheduler is first built.
   */
  private static ActionScheduler getActionScheduler() {
    if (actionScheduler == null) {
      Collection<Protocol> collection = findProtocolInfo();

      actionScheduler = new ActionScheduler(collection);
      actionScheduler.setParamParser(UrlJsonParamParse.instance());
    }
    return actionScheduler;
  }

  private static Collection<Protocol> findProtocolInfo() {
    return ProtocolRegistry.instance().getProtocols();
  }


  /**
   * If several mergers are MergerMarker instances, the last one wins; it receives a new empty
   * Bundle and its result, cast to Bundle, is used. Without one the Bundle stays empty.
   */
  private static Bundle getBundle(KeyedMerger<?>[] paramMergers) {
    MergerMarker merger = null;
    if (paramMergers != null) {
      for (KeyedMerger item : paramMergers) {
        if (item instanceof MergerMarker) {
          merger = (MergerMarker) item;
        }
      }
    }
    Bundle bundle = new Bundle();
    if (merger != null) {
      bundle = (Bundle) merger.merge(bundle);
    }
    return bundle;
  }

  /**
   * transformUrl and UrlBuilder.parse both depend on this configured scheme prefix.
   */
  private static String getUrlPre() {
    return DispatchConfig.getInstance().getSchemeConfig().getScheme();
  }


  /** What an action hands its callback when it succeeds (the dispatcher hands none: null). */
  public static class UpgradeStatus {
  }
}
