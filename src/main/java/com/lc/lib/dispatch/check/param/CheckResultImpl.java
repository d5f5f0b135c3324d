/*
 * An immutable verdict of one rule check, built only through success or fail, so the boolean
 * always matches the factory that was called.
 */
package com.lc.lib.dispatch.check.param;

import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.check.CheckResult;

public class CheckResultImpl implements CheckResult {

    private final ParamCheckRule rule;
    private final boolean result;

    /**
     * Private so that a verdict comes only from success(rule) or fail(rule); the rule is stored as
     * given, even when it is null.
     */
    private CheckResultImpl(ParamCheckRule rule, boolean result) {
        this.rule = rule;
        this.result = result;
    }

    public static CheckResult success(ParamCheckRule rule) {
        return new CheckResultImpl(rule, true);
    }

    public static CheckResult fail(ParamCheckRule rule) {
        return new CheckResultImpl(rule, false);
    }

    @Override
    public ParamCheckRule getRule() {
        return rule;
    }

    @Override
    public boolean checkResult() {
        return result;
    }
}
