/*
 * A checker's verdict, paired with the rule that produced it.
 */
package com.lc.lib.dispatch.check;

import com.lc.lib.dispatch.bean.ParamCheckRule;

public interface CheckResult {

    ParamCheckRule getRule();

    boolean checkResult();
}
