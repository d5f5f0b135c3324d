package fendenex;

import rncommon.CommonStartModule;

/**
 * 打开 RN 页面（rn/startModule），同 common/startModule。
 */
public class RnStartModule extends CommonStartModule {
}
