/*
 * Parses a comma-separated grant list into trimmed function names once, in the constructor, and
 * derives its permission answers from that list and the role string. Many methods are aliases that
 * return one of a few underlying tests: whether the list is non-empty, whether it holds a given
 * name, or whether the role marks a non-owner. An empty or null rule makes the channel
 * unrestricted, so isAllowed returns true for any function while hasRule returns false.
 */
package com.mm.lc.baseplaymodule.cache.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通道的权限规则：rule 为当前用户在该通道上被授予的功能（逗号分隔），role 为用户角色。
 * 没有规则时不受规则控制（设备主人），所有功能可用。
 */
public class RulesConfig {

    /**
     * 受规则控制的功能
     */
    public enum Function {
        /**
         * Constants are compared by name() against the rule tokens, so renaming a constant changes
         * which token grants it.
         */
        configure, videoMonitor, calreRioManage, localVideoRecord, videoRecord, alarmMsg, realtime, familyAdminAuth
    }

    public static final String ROLE_OWNER = "owner";

    private final String rule;
    private final String role;
    private final List<String> functions = new ArrayList<>();

    public RulesConfig() {
        this(null, null);
    }

    public RulesConfig(String rule, String role) {
        // A null rule or role becomes an empty string, so getRuleKey and getRole never return
        // null.
        this.rule = rule == null ? "" : rule;
        this.role = role == null ? "" : role;
        if (!TextUtils.isEmpty(this.rule)) {
            // Tokens are trimmed and blanks dropped. For example, "videoMonitor, ,alarmMsg" yields
            // two functions, videoMonitor and alarmMsg. Duplicates are kept.
            for (String s : Arrays.asList(this.rule.split(","))) {
                if (!s.trim().isEmpty()) {
                    functions.add(s.trim());
                }
            }
        }
    }

    /**
     * 用于拼接缓存key
     */
    public String getRuleKey() {
        return rule;
    }

    public String getRole() {
        return role;
    }

    /**
     * 是否受规则控制（有规则即为受控的分享/授权通道）
     */
    public boolean isRuleEnabled() {
        // A rule made only of commas or spaces leaves the list empty and counts as no rule.
        return !functions.isEmpty();
    }

    public boolean isEnabled() {
        return isRuleEnabled();
    }

    public boolean isRestricted() {
        return isRuleEnabled();
    }

    public boolean isLimited() {
        return isRuleEnabled();
    }

    public boolean isActive() {
        return isRuleEnabled();
    }

    public boolean isConfigured() {
        return isRuleEnabled();
    }

    public boolean hasRules() {
        return isRuleEnabled();
    }

    /** The channel's functions are held back by rules (a shared channel), not the owner's. */
    public boolean isDisabled() {
        return isRuleEnabled();
    }

    public boolean isEmpty() {
        return !isRuleEnabled();
    }

    public boolean isNullOrEmpty() {
        return !isRuleEnabled();
    }

    /**
     * 规则中是否授予了该功能
     */
    public boolean hasRule(String function) {
        // Exact, case-sensitive match against the trimmed tokens.
        return functions.contains(function);
    }

    public boolean hasRight(String function) {
        return hasRule(function);
    }

    public boolean hasPermission(String function) {
        return hasRule(function);
    }

    public boolean contains(String function) {
        return hasRule(function);
    }

    /**
     * 功能是否可用：不受规则控制时全部可用，否则须被授予
     */
    public boolean isAllowed(String function) {
        // Example: rule "videoRecord" allows videoRecord but not configure, while an empty rule
        // allows both.
        return !isRuleEnabled() || hasRule(function);
    }

    public boolean isAllowed(Function function) {
        return isAllowed(function.name());
    }

    public boolean hasRulesRight() {
        return isRuleEnabled() && hasRule(Function.familyAdminAuth.name());
    }

    /**
     * 是否是分享来的通道（角色不是主人）
     */
    public boolean isShared() {
        // An empty role counts as not shared, and shareStatus then reports the owner role.
        return !TextUtils.isEmpty(role) && !ROLE_OWNER.equals(role);
    }

    public boolean isShare() {
        return isShared();
    }

    public String shareStatus() {
        return isShared() ? role : ROLE_OWNER;
    }

    /**
     * 受控通道需要登录才能取流
     */
    public boolean isLoginRequired() {
        // A restricted channel is exempt only when its rule holds the tempAuth token; an
        // unrestricted one never requires login.
        return isRuleEnabled() && !hasRule("tempAuth");
    }

    public boolean needsAuth() {
        return isLoginRequired();
    }

    public boolean isAuthFree() {
        return !isLoginRequired();
    }

    public boolean isPasswordFree() {
        return isAuthFree();
    }

    /**
     * 受控通道可以不带设备密钥取流
     */
    public boolean allowsEmptyKey() {
        return isRuleEnabled();
    }

    public boolean skipValue() {
        return isRuleEnabled();
    }

    public boolean isKeyProtocol() {
        return !isRuleEnabled();
    }

    public boolean isPasswordSettingHidden() {
        // Hidden only for restricted channels whose rule lacks configure.
        return isRuleEnabled() && !hasRule(Function.configure.name());
    }

    public boolean isShowDefault() {
        // True when either videoRecord or calreRioManage is allowed, so always true for an
        // unrestricted channel.
        return isAllowed(Function.videoRecord) || isAllowed(Function.calreRioManage);
    }

    public boolean isCloudEnabled() {
        return isAllowed(Function.videoRecord);
    }

    public boolean isDiscardSupported() {
        return isAllowed(Function.calreRioManage);
    }

    public boolean isIntelligentLinkEnabled() {
        return isAllowed(Function.configure);
    }

    // live lock fragment
    /** 受规则控制的通道（分享或授权给本账号）：不提示续费与离线帮助 */
    public boolean isValid() {
        return isRuleEnabled();
    }

    // live preview fragment
    /** A channel without rules (its owner's) has nothing to agree to; a ruled one shows its rules first. */
    public boolean isAgreed() {
        return !isRuleEnabled();
    }

    public List<String> getRules() {
        // Returns the internal list itself, the same object every check reads.
        return functions;
    }
}
