/*
 * Adds one provider entry for the IFileProvider key, pointing at FileProvider2 with group lcFile.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$lcfile implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path prefix equals the group.
    providers.put("com.android.lc.file.api.IFileProvider", a_2.a(RouteType.PROVIDER, files.FileProvider2.class, "/lcFile/provider/FileProvider", "lcFile", null, -1, Integer.MIN_VALUE));
  }
}
