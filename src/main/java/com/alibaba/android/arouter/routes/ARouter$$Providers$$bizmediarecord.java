/*
 * Adds no entries: loadInto leaves the providers map passed in unchanged.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import java.util.Map;

public class ARouter$$Providers$$bizmediarecord implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
  }
}
