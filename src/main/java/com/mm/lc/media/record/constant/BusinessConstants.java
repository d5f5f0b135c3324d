/*
 * Holds only the two enums and cannot be instantiated. TabSelect names a tab with no code, while
 * QueryType maps each kind to the string code read from the Intent.
 */
package com.mm.lc.media.record.constant;

/**
 * 录像页的业务常量：页签与查询类型
 */
public final class BusinessConstants {
    private BusinessConstants() {
    }

    /** 录像页当前选中的页签 */
    public enum TabSelect {
        TAB_SELECT_CLOUD,
        TAB_SELECT_NVR,
        TAB_SELECT_LOCAL,
        TAB_SELECT_CLOUD_PIC
    }

    /** 打开录像页时传入的查询类型，type 为 Intent 参数中的取值 */
    public enum QueryType {
        TYPE_LOCAL("0"),
        TYPE_NVR("1"),
        TYPE_CLOUD("2"),
        TYPE_CLOUD_PIC("4");

        /**
         * Codes are strings, not ordinals: "4" follows "2", so compare getType() rather than
         * ordinal().
         */
        private final String type;

        QueryType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
