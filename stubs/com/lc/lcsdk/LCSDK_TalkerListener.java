// Stand-in for the maker's talk SDK (LCSDK, outside code, not served): the callbacks a talk session reports to its listener.
package com.lc.lcsdk;

public interface LCSDK_TalkerListener {
    void onTalkPlayReady();

    void onTalkLogMessage(String message);

    void onTalkStreamLogInfo(String desc);

    void onSaveSoundDb(int db);

    void onDataLength(int length);

    void onAudioRecord(byte[] audioBuffer, int size, int audioType, int samplesPerSec, int bitsPerSample);

    void onTalkResult(String result, int type);

    void onAudioReceive(byte[] audioBuffer, int size, int audioType, int samplesPerSec, int bitsPerSample);

    void onIVSInfo(String ivsInfo, long alarmStat, long picType, long picDataSize);

    void onTalkBegan();
}
