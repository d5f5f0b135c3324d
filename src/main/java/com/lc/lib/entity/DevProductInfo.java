/*
 * Holds a list of product items, each describing one product id with its icon, its model and three
 * capability flags. The outer class only wraps the list and adds nothing to it.
 */
package com.lc.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品信息查询结果：按产品 ID 返回的产品项。
 */
public class DevProductInfo implements Serializable {

    /**
     * Declared as ArrayList rather than List, so a caller of the setter must pass that concrete
     * type; the field stays null until it is set.
     */
    private ArrayList<ProductItemBean> item;

    public ArrayList<ProductItemBean> getItem() { return item; }
    public void setItem(ArrayList<ProductItemBean> item) { this.item = item; }

    /** 一个产品 */
    public static class ProductItemBean implements Serializable {
        private String productId;
        private String icon;
        private String model;
        /**
         * The three capability flags are primitives, so a flag that was never set reads as false,
         * not null.
         */
        private boolean selfDiscover;
        private boolean supportBatchAdd;
        private boolean supportPull;

        public String getProductId() { return productId; }
        public void setProductId(String productId) { this.productId = productId; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getModel() { return model; }
        public void setModel(String model) { this.model = model; }
        public boolean isSelfDiscover() { return selfDiscover; }
        public void setSelfDiscover(boolean selfDiscover) { this.selfDiscover = selfDiscover; }
        public boolean isSupportBatchAdd() { return supportBatchAdd; }
        public void setSupportBatchAdd(boolean supportBatchAdd) { this.supportBatchAdd = supportBatchAdd; }
        public boolean isSupportPull() { return supportPull; }
        public void setSupportPull(boolean supportPull) { this.supportPull = supportPull; }
    }
}
