package com.lc.lib.dispatch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One check of a route's parameters, as the route check config gives it: the checker type, the
 * parameter it looks at and, for a nested check, the rules applied inside that parameter.
 */
public class ParamCheckRule implements Serializable {

    public String checkType;
    public String checkParam;
    public Target target;

    public static class Target implements Serializable {
        public List<ParamCheckRule> ruleList;
    }
}
