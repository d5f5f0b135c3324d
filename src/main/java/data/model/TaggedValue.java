/*
 * Public fields holding a name, an int count and an untyped value.
 */
package data.model;

public class TaggedValue {
    public String name;
    
    public int count;
    
    public Object value;
}
