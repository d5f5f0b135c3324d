package app.device.view;

import android.content.Intent;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;

import java.util.ArrayList;

import mvp.IntentPresenter;

/**
 * Contract for cruise configuration.
 */
public interface CruiseView extends IntentPresenter {
    /**
     * Cruises are addressed by int position, and hasCruise and getCruiseCount should agree with
     * the list.
     */
    void selectCruise(int cruiseIndex);

    void deleteCruise(int cruiseIndex);

    void setCruiseEnabled(boolean enabled);

    boolean isCruiseRunning();

    void onAddClick();

    int getCruiseCount();

    boolean hasCruise();

    DHChannel getChannel();

    /**
     * Activity results are forwarded here from the host. The request codes handled are not fixed
     * by this contract.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns the concrete ArrayList type, so implementers cannot hand back other List types.
     */
    ArrayList<CruiseConfig> getCruiseConfigs();

    /** Loads the channel's cruise configs; the page is drawn from the first. */
    void loadCruiseConfig();

    /** The channel the page is for (its device, channel and sharing). */
    DHChannel getDeviceInfo();

    boolean isCollectionSupported();

    boolean isCollectionCountValid();

    /** Seconds the camera stays at each collection point. */
    int getCollectionRemainTime();

    void setCollectionRemainTime(int seconds);

    /** 0 panorama, 1 collection points. */
    void setCruiseMode(int mode);
}
