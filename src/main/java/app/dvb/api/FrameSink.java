/*
 * Defines a sink that accepts untyped frame objects for queueing.
 */
package app.dvb.api;

import app.base.BaseApi;

public interface FrameSink extends BaseApi {
    void queueFrame(Object frame);
}
