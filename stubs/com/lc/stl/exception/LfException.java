// Stand-in for the maker's HTTP client SDK (com.lc.stl.exception): thrown by the client when a request
// cannot be made or its answer cannot be read.
package com.lc.stl.exception;

public class LfException extends RuntimeException {
    public LfException(String message) {
        super(message);
    }
}
