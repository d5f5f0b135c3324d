// Stand-in for the maker's HTTP client SDK (com.hsview.client): one cloud request; build() fills its
// path (uri) and JSON body, createResponse() gives the object its answer is read into.
package com.hsview.client;

public abstract class HsviewRequest {
    protected String uri;
    protected String body;
    protected String method;
    protected int keepAlive;
    protected boolean supportGzip;

    public abstract boolean build();

    public abstract HsviewResponse createResponse();

    /** Path "/method" and body {"method","version","data"}, as the cloud stand-in reads them. */
    protected boolean buildApi(String method, String data, String version) {
        this.method = method;
        this.uri = "/" + method;
        StringBuilder sb = new StringBuilder("{\"method\":\"").append(method).append("\"");
        if (version != null) {
            sb.append(",\"version\":\"").append(version).append("\"");
        }
        sb.append(",\"data\":").append(data == null || data.isEmpty() ? "{}" : data).append("}");
        this.body = sb.toString();
        return true;
    }

    /** 1 asks for the request to go over the kept-alive link. */
    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip = supportGzip;
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }
}
