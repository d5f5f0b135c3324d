package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 家庭成员信息。
 */
public class MemberInfo implements Serializable {


}
