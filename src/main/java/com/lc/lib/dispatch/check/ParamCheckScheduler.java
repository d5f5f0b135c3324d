/*
 * Runs parameter-check rules for a dispatch request. Rules are looked up by the host of the
 * request URL. Each rule's checkType picks a checker class from a static registry, which is built
 * by reflection through its public constructor that takes the rule, then run against the original
 * parameters. A failed rule is reported, and once dispatch is initialized it fails the callback
 * with -997 and stops. Missing rules, unknown types and exceptions let the request pass. checkRule
 * checks a single rule and is reused by nested checkers.
 */
package com.lc.lib.dispatch.check;

import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.check.impl.NotNullChecker;
import com.lc.lib.dispatch.check.impl.SubParamChecker;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ActivityStack;

import app.dispatch2.DispatchConfig;
import app.dispatch2.DispatchLogConfig;
import app.router.RouteReporter;

import router.RouterMappingManager;

public class ParamCheckScheduler {

    private final ParamsWrapper<?> paramsWrapper;
    /**
     * Maps a checkType string to its checker class. It is static and shared by all instances.
     * checkAll skips a type that is not listed here, while checkRule treats it as a failure.
     */
    static Map<String, Class<? extends ParamChecker>> checkerRegistry = new HashMap<>();

    static {
        checkerRegistry.put("NOT_NULL", NotNullChecker.class);
        checkerRegistry.put("SUBTrack", SubParamChecker.class);
    }

    public ParamCheckScheduler(ParamsWrapper<?> paramsWrapper) {
        this.paramsWrapper = paramsWrapper;
    }

    /**
     * Unlike checkAll, an unknown type or any exception from reflection or checking gives a
     * failing result for the rule. Nested checks are therefore strict where the top level is
     * lenient.
     */
    public static CheckResult checkRule(final ParamCheckRule rule, Map<String, Object> paramMap) {
        try {
            Class<? extends ParamChecker> checkClass = checkerRegistry.get(rule.checkType);
            if (checkClass != null) {
                Constructor<? extends ParamChecker> cons = checkClass.getConstructor(ParamCheckRule.class);
                ParamChecker checker = cons.newInstance(rule);
                return checker.check(paramMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CheckResult() {
            @Override
            public ParamCheckRule getRule() {
                return rule;
            }

            @Override
            public boolean checkResult() {
                return false;
            }
        };
    }

    /**
     * 遍历所有校验规则
     */
    public boolean checkAll(Callback<?> callback) {
        try {
            // Without a URL there is no host to match rules against, so the request passes.
            if (paramsWrapper.getUrl() == null) {
                return true;
            }
            List<ParamCheckRule> checkRules = RouterMappingManager.getInstance().getCheckRules(paramsWrapper.getUrl().getHost());
            if (checkRules == null) {
                DispatchLogConfig.log.debug("checkRules == null");
                return true;
            }
            for (ParamCheckRule rule : checkRules) {
                try {
                    Class<? extends ParamChecker> checkClass = checkerRegistry.get(rule.checkType);

                    if (checkClass != null) {
                        Constructor<? extends ParamChecker> cons = checkClass.getConstructor(ParamCheckRule.class);
                        ParamChecker checker = cons.newInstance(rule);
                        CheckResult result = checker.check(paramsWrapper.getOrgParams());
                        if (!result.checkResult()) {
                            DispatchLogConfig.log.debug("checkNot pass");
                            RouteReporter reporter = new RouteReporter();
                            try {
                                // The cast needs the wrapper's URL to be a UriBean. Any failure
                                // while reporting is only logged and does not change the result of
                                // the check.
                                reporter.reportIntercepted(ActivityStack.getTopActivity(), (UriBean) paramsWrapper.getUrl(), result);
                            } catch (Exception e) {
                                DispatchLogConfig.log.debug("report ex==>" + e);
                            }
                            // 初始化未完成时不拒绝,继续校验后续规则
                            if (DispatchConfig.getInstance().isInitialized()) {
                                // The code -997 is passed as a string with an empty message.
                                // Returning here means later rules are not checked.
                                callback.onFail(-997 + "", "");// -997 检测失败
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception in one rule is logged and the loop goes on to the next rule, so
                    // a broken checker does not block the request.
                    DispatchLogConfig.log.debug("for ==> ex==>" + e);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure outside the loop also lets the request pass.
            return true;
        }
    }
}
