// Stand-in for the maker's build of Universal Image Loader (not served: the served 1.9.5 has no VerifyFileType): a file's kind from its first bytes.
package com.nostra13.universalimageloader.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class VerifyFileType {
    private VerifyFileType() {
    }

    /** "gif", "png" or "jpg" by the file's header; an empty string for another kind or an unreadable file. */
    public static String getFileType(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < 4) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        return "";
    }
}
