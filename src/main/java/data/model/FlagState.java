/*
 * Mutable pair of an int code and a boolean flag in public fields.
 */
package data.model;

public class FlagState {
    public int code;
    
    public boolean enabled;
}
