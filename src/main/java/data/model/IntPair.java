/*
 * Mutable pair of two public int fields, both starting at zero.
 */
package data.model;

public class IntPair {
    public int first;
    
    public int second;
}
