/*
 * Shared Charset constants, resolved by name when the interface loads.
 */
package util;

import java.nio.charset.Charset;

public interface Charsets {
    Charset ALTERNATE = Charset.forName("");
    Charset LATIN1 = Charset.forName("ISO8859-1");
    Charset UTF_8 = Charset.forName("UTF-8");
}
