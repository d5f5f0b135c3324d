package device;

import android.view.View;

/** The siren, white light and more buttons of the live page (portrait and landscape pairs). */
public class DeviceControlHelper {
    private final View[] sirenButtons;
    private final View[] whiteLightButtons;
    private final View moreLayout;

    public DeviceControlHelper(View[] sirenButtons, View[] whiteLightButtons, View moreLayout) {
        this.sirenButtons = sirenButtons;
        this.whiteLightButtons = whiteLightButtons;
        this.moreLayout = moreLayout;
    }

    public void setSirenOn(boolean on) {
        for (View button : sirenButtons) {
            button.setSelected(on);
        }
    }

    public void setWhiteLightOn(boolean on) {
        for (View button : whiteLightButtons) {
            button.setSelected(on);
        }
    }

    /** The more panel shown or hidden. */
    public void showMore() {
        moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** All off, the more panel hidden. */
    public void reset() {
        setSirenOn(false);
        setWhiteLightOn(false);
        moreLayout.setVisibility(View.GONE);
    }
}
