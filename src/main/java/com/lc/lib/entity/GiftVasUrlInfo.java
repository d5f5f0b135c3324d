package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 订阅赠送增值服务的领取结果。
 */
public class GiftVasUrlInfo implements Serializable {


}
