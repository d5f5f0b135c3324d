/*
 * Decodes subtitle data through a page decoder built at construction from the first init-data
 * entry, and wraps each result in a DvbSubtitle.
 */
package app.dvb.decoder;

import records.RecordMapper;

import com.google.android.exoplayer2.util.r_2;

import java.util.List;

public final class DvbSubtitleDecoder extends records.CacheKeys {

    private final DvbPageDecoder decoder;

    public DvbSubtitleDecoder(List<byte[]> decoderInitData) {
        super("DvbDecoder");
        r_2 buffer = new r_2(decoderInitData.get(0));
        int substreamPid = buffer.G();
        int pageId = buffer.G();
        decoder = new DvbPageDecoder(substreamPid, pageId);
    }

    @Override
    protected RecordMapper decode(byte[] data, int size, boolean reset)
    {
        // A reset request clears page decoder state before this chunk decodes.
        if (reset)
            decoder.reset();
        return new DvbSubtitle(decoder.decode(data, size));
    }
}
