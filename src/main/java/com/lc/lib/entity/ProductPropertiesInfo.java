/*
 * Holds a product's capability flags and a string map, with helpers that turn the "1"/"0" string
 * flags into booleans. Fields start with defaults, so a flag that is never set reads as
 * unsupported and isSnInvisible returns false.
 */
package com.lc.lib.entity;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据产品查询到的属性信息
 */
public class ProductPropertiesInfo extends DataInfo {

    private String isPull;//是否支持拉取设备 0 不支持 1 支持
    private String batchAdd;//是否支持批量添加子设备【0:不支持, 1:支持】
    private String batchControl;//是否支持一键控制
    int isInit;//是否初始化设备
    int isAuth; //是否授权
    /**
     * Defaults to 1, so isSnInvisible is false until a 0 is stored. Any other value, such as 2,
     * also leaves it false.
     */
    int snVisible = 1;
    @PropertyAnnotations.PropertyName(name = "805100")
    String cm_doorbellO2O = "0";//智能门铃O2O 1支持 0不支持
    /**
     * getRef returns this same map, so changes made by callers alter this object, and setRef may
     * replace it with null.
     */
    public Map<String, String> ref = new HashMap<>();


    public String getBatchAdd() {
        return batchAdd;
    }

    public String getBatchControl() {
        return batchControl;
    }

    public int getIsInit() {
        return isInit;
    }

    public int getIsAuth() {
        return isAuth;
    }
    public String getCm_doorbellO2O() {
        return cm_doorbellO2O;
    }

    public boolean isSnInvisible() {
        return snVisible == 0;
    }
    public int getSnVisible() {
        return snVisible;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public void setSnVisible(int snVisible) {
        this.snVisible = snVisible;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setBatchAdd(String batchAdd) {
        this.batchAdd = batchAdd;
    }

    public void setBatchControl(String batchControl) {
        this.batchControl = batchControl;
    }
    public void setCm_doorbellO2O(String cm_doorbellO2O) {
        this.cm_doorbellO2O = cm_doorbellO2O;
    }

    public Map<String, String> getRef() {
        return ref;
    }

    public void setRef(Map<String, String> ref) {
        this.ref = ref;
    }

    public boolean isSupportDoorbell() {
        // TextUtils.equals handles null, so a null, or any value other than exactly "1" such as
        // "true", gives false.
        return TextUtils.equals("1", cm_doorbellO2O);
    }

    public boolean isSupportBatchAdd() {
        return TextUtils.equals("1", batchAdd);
    }

    public boolean isSupportPull() {
        return TextUtils.equals("1", isPull);
    }

    @Override
    public String toString() {
        // Leaves out the ref map.
        return "ProductPropertiesInfo{" +
                "isInit=" + isInit +
                ", isAuth=" + isAuth +
                ", snVisible=" + snVisible +
                ", cm_doorbellO2O='" + cm_doorbellO2O + '\'' +
                ", batchAdd='" + batchAdd + '\'' +
                ", batchControl='" + batchControl + '\'' +
                ", isPull='" + isPull + '\'' +
                '}';
    }
}
