/*
 * Declares a ringtone list over IntentPresenter: names as an ArrayList of strings,
 * RingstoneConfig.RingBean entries, count and current index, selection and playback by int index,
 * and selected, playing and enabled queries.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

import mvp.IntentPresenter;

public interface RingtoneListView extends IntentPresenter {
    ArrayList<String> getRingtoneNames();

    int getRingtoneCount();

    void clearRingtones();

    boolean isRingtoneSelected();

    boolean isRingtonePlaying();

    void refreshRingtones();

    boolean isRingtoneEnabled();

    List<RingstoneConfig.RingBean> getRingBeans();

    void selectRingtone(int index);

    void playRingtone(int index);

    int getRingtoneIndex();
}
