/*
 * Maps an input path string to a resolved path string.
 */
package app.dvb.api;

import app.base.BaseApi;

public interface PathResolver extends BaseApi {
    String resolvePath(String inputPath);
}
