/*
 * Checks a parameter map against one rule and returns the verdict.
 */
package com.lc.lib.dispatch.check;

import java.util.Map;

public interface ParamChecker {

    CheckResult check(Map<String, Object> params);
}
