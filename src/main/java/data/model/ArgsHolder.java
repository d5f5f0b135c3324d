/*
 * Mutable holder of an int count and an Object array; no code ties count to the array's length.
 */
package data.model;

public class ArgsHolder {
    public int count;
    
    public Object[] items;
}
