/*
 * A single-method callback that passes one boolean result and returns nothing.
 */
package app.view;

public interface BoolCallback {
    void onResult(boolean success);
}
