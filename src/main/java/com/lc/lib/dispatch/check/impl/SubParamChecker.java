/*
 * Checks a nested parameter. It takes the value named by the rule's checkParam, turns it into a
 * map, and runs each sub-rule from rule.target.ruleList on it through
 * ParamCheckScheduler.checkRule. The first failing sub-result is returned. A rule with no target
 * always succeeds.
 */
package com.lc.lib.dispatch.check.impl;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.check.BaseParamChecker;
import com.lc.lib.dispatch.check.CheckResult;
import com.lc.lib.dispatch.check.ParamCheckScheduler;
import com.lc.lib.dispatch.check.ParamChecker;
import com.lc.lib.dispatch.check.param.CheckResultImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.JsonUtils;

public class SubParamChecker extends BaseParamChecker implements ParamChecker {

    public SubParamChecker(ParamCheckRule rule) {
        super(rule);
    }

    /**
     * 获取SUB的数据
     */
    private static Map<String, Object> transformData(Object obj) {
        // A Map is returned as it is, and a String is parsed as a JSON object. A failed parse or
        // any other type gives an empty map, so the sub-rules then see no keys.
        Map<String, Object> map = new HashMap<>();

        if (obj instanceof Map) {
            return (Map<String, Object>) obj;
        } else if (obj instanceof String) {

            JSONObject jsonObject = (JSONObject) JsonUtils.fromJson(obj.toString(), JSONObject.class);
            if (jsonObject == null) {
                return map;
            }
            map = jsonObject.getInnerMap();
        }

        return map;
    }

    @Override
    public CheckResult check(Map<String, Object> params) {

        if (rule.target != null) {
            Object obj = params.get(rule.checkParam);
            // A missing or null nested value fails the outer rule itself, not any sub-rule.
            if (obj == null) {
                return CheckResultImpl.fail(rule);
            }
            Map<String, Object> objectMap = transformData(obj);

            List<ParamCheckRule> subCheckTypes = rule.target.ruleList;
            // Sub-rules run in list order and stop at the first failure; an empty list succeeds.
            for (ParamCheckRule subRule : subCheckTypes) {
                CheckResult result = ParamCheckScheduler.checkRule(subRule, objectMap);
                if (!result.checkResult()) {
                    return result;
                }
            }
        }

        return CheckResultImpl.success(rule);
    }
}
