/*
 * Pairs an int code with an untyped Object value in public fields.
 */
package data.model;

public class ValueHolder {
    public int code;
    
    public Object value;
}
