package cloud;

import android.view.View;

/** The siren of the live view: its button selected while it sounds. */
public class CalreRioLogic {
    private final View sirenButton;

    public CalreRioLogic(View sirenButton) {
        this.sirenButton = sirenButton;
    }

    public void setSirenPlaying(boolean playing) {
        sirenButton.setSelected(playing);
    }

    public void stop() {
        setSirenPlaying(false);
    }
}
