// Stand-in for the maker's HTTP client SDK (com.lc.stl.exception): thrown by the client when a request
// cannot be made or its answer cannot be read.
package com.lc.stl.exception;

public class NetworkNotAvailableException extends RuntimeException {
    public NetworkNotAvailableException(String message) {
        super(message);
    }
}
