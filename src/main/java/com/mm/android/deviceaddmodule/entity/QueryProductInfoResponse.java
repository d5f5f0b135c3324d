/*
 * Holds a product query result: a total count, the product items, network configuration lists and
 * related product ids. getItem never returns null, while the network configuration list, related
 * ids and default config read back as null when unset. Each ProductItemBean delegates its
 * capability checks to the top-level ProductProperty and returns false when no properties are
 * attached.
 */
package com.mm.android.deviceaddmodule.entity;

import androidx.annotation.NonNull;

import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo.NetworkConfig;

import java.util.ArrayList;

public class QueryProductInfoResponse extends DataInfo {

    /**
     * Stored separately from item, so it need not equal getItem().size().
     */
    int totalCount;
    ArrayList<ProductItemBean> item;
    ArrayList<NetworkConfig> networkConfig;
    ArrayList<String> relatedPidList;
    NetworkConfig defaultNetworkConfig;

    public NetworkConfig getDefaultNetworkConfig() {
        return defaultNetworkConfig;
    }

    public ArrayList<ProductItemBean> getItem() {
        // Creating the list on demand lets callers iterate or add without a null check. The new
        // list is kept, so later calls return the same instance.
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public ArrayList<NetworkConfig> getNetworkConfig() {
        return networkConfig;
    }

    public void setDefaultNetworkConfig(NetworkConfig defaultNetworkConfig) {
        this.defaultNetworkConfig = defaultNetworkConfig;
    }

    public void setItem(ArrayList<ProductItemBean> item) {
        this.item = item;
    }

    public void setNetworkConfig(ArrayList<NetworkConfig> networkConfig) {
        this.networkConfig = networkConfig;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<String> getRelatedPidList() {
        return relatedPidList;
    }

    public void setRelatedPidList(ArrayList<String> relatedPidList) {
        this.relatedPidList = relatedPidList;
    }

    public static class ProductItemBean extends DataInfo {
        String model;
        String name;
        String productId;
        String icon;
        String wifiConfigMode;

        /**
         * 是否自己发现的产品, true: 是, false: 否，默认为false
         */
        boolean isSelfDiscover;

        ProductProperty productProperties;

        @NonNull
        @Override
        public String toString() {
            // Writes "null" when no properties object is attached, instead of calling toString on
            // it.
            return "ProductItemBean{" +
                    "productId='" + productId + '\'' +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", model='" + model + '\'' +
                    ", wifiConfigMode='" + wifiConfigMode + '\'' +
                    ", productProperties='" + (productProperties != null ? productProperties.toString() : "null") + '\'' +
                    '}';
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Model and name come back as "" rather than null, so callers can compare or display them
         * directly; icon, productId and wifiConfigMode have no such default.
         */
        public String getModel() {
            return model == null ? "" :model;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getProductId() {
            return productId;
        }

        public String getWifiConfigMode() {
            return wifiConfigMode;
        }

        public ProductProperty getProductProperties() {
            return productProperties;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductProperties(ProductProperty productProperties) {
            this.productProperties = productProperties;
        }

        public void setSelfDiscover(boolean selfDiscover) {
            isSelfDiscover = selfDiscover;
        }

        public void setWifiConfigMode(String wifiConfigMode) {
            this.wifiConfigMode = wifiConfigMode;
        }

        public boolean isSelfDiscover() {
            return isSelfDiscover;
        }

        /**
         * The top-level ProductProperty starts snVisible at 1, so this is true only when
         * properties exist and snVisible was set to 0.
         */
        public boolean isProductPropertiesSnInvisible() {
            return this.productProperties != null && productProperties.isSnInvisible();
        }

        public boolean isSupportApCategoryAdd() {
            return productProperties != null && productProperties.isSupportApCategoryAdd();
        }

        /**
         * Batch add, doorbell and AP category support each need a properties object and the
         * matching flag equal to "1". For example, batchAdd "1" gives true, while null or "0"
         * gives false.
         */
        public boolean isSupportBatchAdd() {
            return productProperties != null && productProperties.isSupportBatchAdd();
        }

        public boolean isSupportDoorbell() {
            return productProperties != null && productProperties.isSupportDoorbell();
        }

    }
}
