/*
 * Holds the per-product capability flags. A string flag counts as supported only when it is
 * exactly "1", and snVisible uses 0 to mean hidden. Unlike the nested
 * DeviceLitCategoryInfo.ProductProperty, snVisible starts at 1, so a new instance reports the
 * serial number as visible. This class also carries batchControl and a string map.
 */
package com.mm.android.deviceaddmodule.entity;

import com.lc.lib.entity.PropertyAnnotations.PropertyName;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

import java.util.HashMap;
import java.util.Map;

public class ProductProperty extends DataInfo {
    private String batchAdd;
    int isInit;
    int isAuth;
    int snVisible = 1;
    private String batchControl;

    /**
     * Defaults to "0", so isSupportDoorbell is false until the value becomes exactly "1".
     */
    @PropertyName(name = "805100")
    String cm_doorbellO2O = "0";

    String accessoryFlag = "0";


    /**
     * Starts as an empty map, but setRef accepts any value, including null, so getRef can return
     * null after a set.
     */
    public Map<String, String> ref = new HashMap<>();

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
        return TextUtils.equals("1", batchAdd);
    }

    public void setBatchControl(String batchControl) {
        this.batchControl = batchControl;
    }

    public String getBatchControl() {
        return batchControl;
    }

    public boolean isSupportDoorbell() {
        return TextUtils.equals("1", cm_doorbellO2O);
    }

    @Override
    public String toString() {
        // Leaves out the doorbell flag, accessoryFlag and ref, so those values never appear in
        // this text.
        return "ProductPropertiesInfo{" +
                "isInit=" + isInit +
                ", isAuth=" + isAuth +
                ", snVisible=" + snVisible +
                ", batchAdd=" + batchAdd +
                ", batchControl=" + batchControl +
                '}';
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

    public void setRef(Map<String, String> ref) {
        this.ref = ref;
    }

    public Map<String, String> getRef() {
        return ref;
    }
}
