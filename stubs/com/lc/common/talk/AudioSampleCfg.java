// Stand-in for the maker's talk SDK (outside code, not served): the audio sampling of a talk (8 kHz, 16-bit, mono PCM).
package com.lc.common.talk;

public class AudioSampleCfg {
    private final int sampleRate = 8000;
    private final int bitsPerSample = 16;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
