/*
 * Mutable box for one boolean, set in the constructor and writable through its public field.
 */
package app.ap;

public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
