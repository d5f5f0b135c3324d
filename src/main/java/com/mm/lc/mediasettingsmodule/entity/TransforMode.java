package com.mm.lc.mediasettingsmodule.entity;

/**
 * The envelope of a transferred (SaaS) answer: its code, message and data.
 */
public class TransforMode<T> {
    public String code;
    public String desc;
    public T data;
}
