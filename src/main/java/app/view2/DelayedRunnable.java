/*
 * Wraps a runnable so that repeated run calls execute it at most once.
 */
package app.view2;

/**
 * Runs the wrapped runnable at most once.
 */
public class DelayedRunnable implements Runnable {

    public Runnable runnable;
    /**
     * This class stores the delay but never reads it; the one-argument constructor leaves it at 0.
     */
    public long delayMillis;

    public DelayedRunnable(Runnable runnable, long delayMillis) {
        this.runnable = runnable;
        this.delayMillis = delayMillis;
    }

    public DelayedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
            // Clearing the reference makes every later run call do nothing.
            runnable = null;
        }
    }
}
