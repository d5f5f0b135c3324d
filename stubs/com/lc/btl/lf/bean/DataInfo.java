// Stand-in for the maker's base library (com.lc.btl.lf.bean): the base of the beans sent to and read
// from the cloud.
package com.lc.btl.lf.bean;

import java.io.Serializable;

public class DataInfo implements Serializable {
}
