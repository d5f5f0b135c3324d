/*
 * Message handler base; the constructor calls onInit before subclass fields initialize.
 */
package app.alarm5;

import android.os.Message;

public abstract class HandlerTask {
    public HandlerTask() {
        onInit();
    }

    protected void onInit() {
    }

    public abstract void onMessage(Message message);
}
