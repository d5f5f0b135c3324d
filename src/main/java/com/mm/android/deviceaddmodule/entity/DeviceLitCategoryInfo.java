/*
 * Models a catalog of device categories for a two-level expandable list. Each Section is a
 * top-level row, and its products hang beneath it in a single PuppetProduct row. getMultiSections
 * turns the raw sections list into that flat row list once and caches it, and the type constants
 * tell the adapter which row is which. Product and ProductProperty carry the per-product flags,
 * and every Product predicate returns false when no property object is attached.
 */
package com.mm.android.deviceaddmodule.entity;

import com.lc.lib.entity.PropertyAnnotations.PropertyName;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lc.btl.lf.bean.DataInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceLitCategoryInfo extends DataInfo {

    /**
     * Raw section list, filled by setSections or through getSections; it is the input that
     * getMultiSections reads.
     */
    ArrayList<Section> sections;
    /**
     * Cache built by getMultiSections. Later changes to sections do not rebuild it, because a
     * build happens only while the cache is empty.
     */
    ArrayList<MultiItemEntity> multiSections;

    public ArrayList<MultiItemEntity> getMultiSections() {
        if (multiSections == null) {
            multiSections = new ArrayList<>();
        }
        // A build runs only while the cache is empty, so calling twice returns the same list
        // without adding items again. If a caller empties the returned list, the next call
        // rebuilds it and adds a further PuppetProduct to every section. When sections is null or
        // empty, the empty cache is returned and the build is tried again on the next call.
        if (multiSections.isEmpty()) {
            if (sections == null || sections.isEmpty()) {
                return multiSections;
            }
            for (Section section : sections) {
                // Each section gets one child row holding its whole product list. For example,
                // section A with 3 products and section B with none give [A, B]: A's child holds 3
                // products and B's child holds an empty list, since Section.getProducts never
                // returns null. The child shares the section's list rather than copying it.
                PuppetProduct puppetProduct = new PuppetProduct();
                puppetProduct.products = section.getProducts();
                section.addSubItem(puppetProduct);
                multiSections.add(section);
            }
        }
        return multiSections;
    }

    public ArrayList<Section> getSections() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        return sections;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    /**
     * Item type and level of a section row, returned by Section.getItemType and getLevel; the
     * value 1 below is the item type of the product row returned by PuppetProduct.getItemType.
     */
    public static final int TYPE_SECTION_LEVEL_0 = 0;
    public static final int TYPE_PRODUCT_LEVEL_1 = 1;

    public static class Product extends DataInfo {
        public String productId;
        public String name;
        public String icon;
        public String model;
        public String wifiConfigMode;
        ProductProperty productProperties;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getWifiConfigMode() {
            return wifiConfigMode;
        }

        public void setWifiConfigMode(String wifiConfigMode) {
            this.wifiConfigMode = wifiConfigMode;
        }

        public ProductProperty getProductProperties() {
            return productProperties;
        }

        public void setProductProperties(ProductProperty productProperties) {
            this.productProperties = productProperties;
        }

        public boolean isProductPropertiesSnInvisible() {
            return productProperties != null && productProperties.isSnInvisible();
        }

        public boolean isSupportApCategoryAdd() {
            return productProperties != null && productProperties.isSupportApCategoryAdd();
        }

        /**
         * @return 返回是否支持物联网设备的特性
         */
        public boolean isIotDevice() {
            // TextUtils.isEmpty treats null and the empty string alike, so only a product with a
            // non-empty id counts as an IoT device.
            return !TextUtils.isEmpty(productId);
        }


        public boolean isSupportBatchAdd() {
            return productProperties != null && productProperties.isSupportBatchAdd();
        }

        public boolean isSupportDoorbell() {
            return productProperties != null && productProperties.isSupportDoorbell();
        }

        @Override
        public String toString() {
            return "Product{" +
                    "productId='" + productId + '\'' +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", model='" + model + '\'' +
                    ", wifiConfigMode='" + wifiConfigMode + '\'' +
                    ", productProperties=" + productProperties +
                    '}';
        }
    }

    /**
     * Wrapper row that places a section's product list under that section in the expandable list.
     * getProducts creates an empty list on demand, so it never returns null.
     */
    public static class PuppetProduct extends DataInfo implements MultiItemEntity {
        public ArrayList<Product> products;

        public ArrayList<Product> getProducts() {
            if (products == null) {
                products = new ArrayList<>();
            }
            return products;
        }

        @Override
        public int getItemType() {
            return TYPE_PRODUCT_LEVEL_1;
        }
    }

    public static class Section extends AbstractExpandableItem<PuppetProduct> implements MultiItemEntity, Cloneable, Serializable {
        public String identifier;
        public String name;
        public String icon;
        public String communicate;
        String sectionId;
        public int weight;
        private boolean defaultAddEnable;
        PuppetProduct puppetProduct;
        ArrayList<Product> products;

        /**
         * Delegates to super.clone(), a shallow copy, so the clone shares the products list and
         * child rows with the original. If that call throws, the trace is printed and null is
         * returned, so callers must handle null.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCommunicate() {
            return communicate;
        }

        public void setCommunicate(String communicate) {
            this.communicate = communicate;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public ArrayList<Product> getProducts() {
            if (products == null) {
                products = new ArrayList<>();
            }
            return products;
        }

        public void setProducts(ArrayList<Product> products) {
            this.products = products;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * Filled only through this setter; getMultiSections creates its own PuppetProduct and does
         * not store it in this field.
         */
        public void setPuppetProduct(PuppetProduct puppetProduct) {
            this.puppetProduct = puppetProduct;
        }

        public PuppetProduct getPuppetProduct() {
            return puppetProduct;
        }

        public boolean isDefaultAddEnable() {
            return defaultAddEnable;
        }

        public void setDefaultAddEnable(boolean defaultAddEnable) {
            this.defaultAddEnable = defaultAddEnable;
        }

        @Override
        public int getItemType() {
            return TYPE_SECTION_LEVEL_0;
        }

        @Override
        public int getLevel() {
            return TYPE_SECTION_LEVEL_0;
        }
    }

    public static class ProductProperty extends DataInfo {
        public String batchAdd;
        public int isInit;
        public int isAuth;
        /**
         * An unset int defaults to 0, so isSnInvisible returns true until a non-zero value is set;
         * the top-level ProductProperty starts this field at 1 instead.
         */
        public int snVisible;

        /**
         * Doorbell support depends on this string, which defaults to "0"; isSupportDoorbell is
         * true only when it is exactly "1".
         */
        @PropertyName(name = "805100")
        String cm_doorbellO2O = "0";

        /**
         * This class has no setter for it, and the "0" default keeps isSupportApCategoryAdd false
         * unless the value becomes "1".
         */
        String accessoryFlag = "0";

        public String getBatchAdd() {
            return batchAdd;
        }

        public void setBatchAdd(String batchAdd) {
            this.batchAdd = batchAdd;
        }

        public int getIsInit() {
            return isInit;
        }

        public void setIsInit(int isInit) {
            this.isInit = isInit;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        public int getSnVisible() {
            return snVisible;
        }

        public void setSnVisible(int snVisible) {
            this.snVisible = snVisible;
        }

        public boolean isSnInvisible() {
            return snVisible == 0;
        }

        public boolean isSupportBatchAdd() {
            // TextUtils.equals returns false for a null batchAdd, so an unset value means batch
            // add is not supported.
            return TextUtils.equals("1", batchAdd);
        }

        public boolean isSupportDoorbell() {
            return TextUtils.equals("1", cm_doorbellO2O);
        }

        public void setCm_doorbellO2O(String cm_doorbellO2O) {
            this.cm_doorbellO2O = cm_doorbellO2O;
        }

        public String getCm_doorbellO2O() {
            return cm_doorbellO2O;
        }

        public boolean isSupportApCategoryAdd() {
            return TextUtils.equals("1", accessoryFlag);
        }
    }
}
