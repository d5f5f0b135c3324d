/*
 * Three public String fields, all null until callers assign them.
 */
package data.model;

public class StringTriple {
    public String first;
    
    public String second;
    
    public String third;
}
