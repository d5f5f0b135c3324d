// Stand-in for the maker's HTTP client SDK (com.hsview.client): the answer of one request; body is the
// whole JSON text of the answer, parseData() gets its "data" object.
package com.hsview.client;

import org.json.JSONObject;

public abstract class HsviewResponse {
    protected String body;
    protected String dateStr;

    public void parseData(JSONObject data) throws Exception {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The server's date of the answer (its HTTP Date header). */
    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
