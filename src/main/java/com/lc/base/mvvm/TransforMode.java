package com.lc.base.mvvm;

import java.io.Serializable;

/**
 * The envelope of a server reply: its result code, its description and the data it carries.
 */
public class TransforMode<T> implements Serializable {
    private int code;
    private String desc;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
