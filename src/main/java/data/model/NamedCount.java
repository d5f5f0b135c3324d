/*
 * Public mutable fields pairing a String name with an int count.
 */
package data.model;

public class NamedCount {
    public String name;
    
    public int count;
}
