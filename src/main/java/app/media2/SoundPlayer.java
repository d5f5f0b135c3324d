/*
 * Wraps a SoundPool of up to 10 simultaneous streams on the music stream. Callers load sounds
 * under their own integer keys and later play by key. After release the pool and the key map are
 * null, so load or play will then fail.
 */
package app.media2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private final Context context;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    /**
     * Holds only the most recent load result, so release explicitly unloads just that one sound
     * before releasing the whole pool.
     */
    private int currentSoundId = -1;
    private boolean playing = false;
    private int streamId;

    public SoundPlayer(Context context) {
        this.context = context;
        initPool(context);
    }

    private void initPool(Context context) {
        // 10路音频同时播放
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // 存放音频ID，key为传入的标识，value为SoundPool.load()返回的id
        soundIds = new HashMap<Integer, Integer>();
    }

    /**
     * 加载音频
     * @param resId 音频资源id
     */
    public void loadSound(int key, int resId) {
        currentSoundId = soundPool.load(context, resId, 1);
        // Loading with an existing key replaces its mapping. The earlier sound stays in the pool
        // until release.
        soundIds.put(key, currentSoundId);
    }

    public void load(int key, int resId) {
        loadSound(key, resId);
    }

    /**
     * 释放音频
     */
    public void release() {
        if (soundPool != null) {
            if (currentSoundId != -1) {
                soundPool.unload(currentSoundId);
            }
            soundPool.release();
            soundPool = null;
            soundIds.clear();
            soundIds = null;
        }
    }

    /**
     * 播放指定音频
     * @param soundID 加载时传入的音频标识
     * @param loop 循环次数，"-1"就是一直循环，"0"就是不循环，大于0为循环次数
     */
    public void playSound(int soundID, int loop) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float volume = (float) am
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Dividing the maximum by itself leaves 1.0f, so playback uses full volume on both
        // channels.
        volume /= volume;

        // The key must have been loaded before this call. SoundPool loads asynchronously, so
        // playing right after loading may produce no sound.
        streamId = soundPool.play(soundIds.get(soundID), volume, volume, 1,
                loop, 1.0f);
        playing = true;
    }

    public void play(int soundID, int loop) {
        playSound(soundID, loop);
    }

}
