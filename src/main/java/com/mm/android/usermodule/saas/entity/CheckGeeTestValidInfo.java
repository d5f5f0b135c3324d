package com.mm.android.usermodule.saas.entity;

import java.io.Serializable;

/**
 * 行为/图形验证码校验通过后的应答；有应答即表示校验通过。
 */
public class CheckGeeTestValidInfo implements Serializable {
}
