/*
 * Rejects a parameter that is absent, null or empty when printed, and returns the verdict together
 * with the rule.
 */
package com.lc.lib.dispatch.check.impl;

import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.check.BaseParamChecker;
import com.lc.lib.dispatch.check.CheckResult;
import com.lc.lib.dispatch.check.ParamChecker;
import com.lc.lib.dispatch.check.param.CheckResultImpl;

import java.util.Map;

/**
 * Fails when the rule's parameter is missing, null or an empty string.
 */
public class NotNullChecker extends BaseParamChecker implements ParamChecker {

    public NotNullChecker(ParamCheckRule rule) {
        super(rule);
    }

    @Override
    public CheckResult check(Map<String, Object> params) {
        Object value = params == null ? null : params.get(rule.checkParam);
        // The empty test uses toString(), so a value of any type fails if it prints as nothing,
        // while a blank " " passes; a null params map also fails.
        if (value == null || "".equals(value.toString())) {
            return CheckResultImpl.fail(rule);
        }
        return CheckResultImpl.success(rule);
    }
}
