/*
 * Holds the single rule a parameter checker applies; subclasses read it in check().
 */
package com.lc.lib.dispatch.check;

import com.lc.lib.dispatch.bean.ParamCheckRule;

public abstract class BaseParamChecker implements ParamChecker {

    protected final ParamCheckRule rule;

    public BaseParamChecker(ParamCheckRule rule) {
        this.rule = rule;
    }
}
