// Stand-in for the maker's HTTP client SDK (com.hsview.client): the answer of a civil API request.
package com.hsview.client;

import java.io.IOException;
import java.io.InputStream;

public abstract class CivilApiResponse extends HsviewResponse {
    public InputStream getInputStream() throws IOException {
        return null;
    }
}
