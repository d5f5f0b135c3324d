package app.codec;

/**
 * The codec of the dispatch layer's own hidden strings. Those strings are not decoded in this
 * build (the project decodes none of its hidden strings): the text comes back as it was given.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text) {
        return text;
    }
}
