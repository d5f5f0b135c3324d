/*
 * Holds a name with an optional typed value; the one-argument constructor leaves the value null,
 * and neither field changes after construction.
 */
package app.result;

public class NamedValue<T> {
    private String name;
    private T value;

    public NamedValue(String name) {
        this.name = name;
    }

    public NamedValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
