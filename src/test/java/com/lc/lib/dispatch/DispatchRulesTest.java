/*
 * Exercises three static parts of the dispatch library: UrlJsonParamParse reading a query into a
 * map, ActionHelper.execute gating actions by an allowed list, and ParamCheckScheduler applying
 * check rules. The tests change the singleton DispatchConfig by setting a key rename map,
 * registering an undecoded method and loading the allowed list. Nothing here resets those
 * settings, so they stay in place for later tests in the same process.
 */
package com.lc.lib.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.check.ParamCheckScheduler;
import com.lc.lib.dispatch.parser.impl.UrlJsonParamParse;
import com.lc.lib.dispatch.protocol.ProtocolMethod;
import com.lc.lib.dispatch.util.ActionHelper;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.dispatch2.DispatchConfig;
import protocol.Protocol;

/**
 * The rules every dispatched action rests on: how its url parameters are read, which actions may
 * run, and the parameter checks of a route.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchRulesTest {

    /**
     * Runs the parser the way a dispatched call would: it builds the uri for the module and
     * method, passes its mergers and a protocol for the same pair, and reads the query into a
     * string map.
     */
    private static Map<String, String> parse(String module, String method, String query) {
        UriBean uri = UriBean.newUriBean(module, method, query);
        ParamsWrapper<Map<String, String>> params = UrlJsonParamParse.instance().getParam(
                new TypeToken<Map<String, String>>() {}.getType(), query,
                uri.getMergers(), uri, Protocol.create(Object.class, module, method));
        return params.getParams();
    }

    @Test
    public void queryValuesSplitAtTheFirstEqualsShortKeysAreRenamedAndValuesDecoded() {
        // The transform loader maps the short key mn to moduleName.
        DispatchConfig.getInstance().setParamTransformLoader(() -> Collections.singletonMap("mn", "moduleName"));
        // For example, extendParam=a=b splits at its first '=' into key extendParam and value a=b,
        // and %20 in the title decodes to a space.
        Map<String, String> params = parse("common", "startModule", "mn=Shop&extendParam=a=b&title=Hello%20World");
        assertEquals("Shop", params.get("moduleName"));
        assertEquals("a=b", params.get("extendParam"));
        assertEquals("Hello World", params.get("title"));

        // Methods registered as undecoded keep their values as sent.
        DispatchConfig.getInstance().registerMethods(new ProtocolMethod("common", "uploadFile"));
        assertEquals("Hello%20World", parse("common", "uploadFile", "title=Hello%20World").get("title"));
    }

    @Test
    public void onlyWhitelistedActionsAreScheduled() {
        // An empty action string is refused with -1000.
        assertEquals(-1000, ActionHelper.execute(null, ""));
        // The app's scheme: the default one until the app's start sets its own.
        String lock = DispatchConfig.getInstance().getSchemeConfig().getScheme() + "device/lock?deviceId=1";
        // Not on the whitelist: refused before any protocol is looked up.
        assertEquals(-998, ActionHelper.execute(null, lock));
        // The allowed list is given as a JSON array of module/method paths.
        DispatchConfig.getInstance().loadAllowedMethods("[\"device/lock\"]");
        // Allowed now, but no executor is registered for it in this build.
        assertEquals(-999, ActionHelper.execute(null, lock));
    }

    @Test
    public void notNullAndNestedChecksRejectMissingParameters() {
        // NOT_NULL treats an empty string the same as a missing value.
        ParamCheckRule notNull = rule("NOT_NULL", "id");
        assertFalse(ParamCheckScheduler.checkRule(notNull, Collections.singletonMap("id", "")).checkResult());
        assertTrue(ParamCheckScheduler.checkRule(notNull, Collections.singletonMap("id", "7")).checkResult());

        // SUBTrack reads its parameter as a JSON object and applies the target's rules to what is
        // inside it.
        ParamCheckRule nested = rule("SUBTrack", "extendParam");
        nested.target = new ParamCheckRule.Target();
        nested.target.ruleList = Collections.singletonList(notNull);
        Map<String, Object> params = new HashMap<>();
        params.put("extendParam", "{\"id\":\"7\"}");
        assertTrue(ParamCheckScheduler.checkRule(nested, params).checkResult());
        params.put("extendParam", "{}");
        // The object {} has no id, so the nested NOT_NULL check fails.
        assertFalse(ParamCheckScheduler.checkRule(nested, params).checkResult());
        // An unknown check type fails rather than passes.
        assertFalse(ParamCheckScheduler.checkRule(rule("UNKNOWN", "id"), params).checkResult());
    }

    /**
     * Rules are built by setting their public fields directly.
     */
    private static ParamCheckRule rule(String type, String param) {
        ParamCheckRule rule = new ParamCheckRule();
        rule.checkType = type;
        rule.checkParam = param;
        return rule;
    }
}
