/*
 * Plain Serializable holder with public mutable fields and no checks.
 */
package com.lc.push.bean;

import java.io.Serializable;

/**
 * 推送通知的展示内容：标题、正文与大图地址（launchImage）。
 */
public class Alert implements Serializable {
    public String title;
    public String body;
    public String launchImage;
}
