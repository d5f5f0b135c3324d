/*
 * Named group of string items. The setter stores the caller's list itself, so later changes the
 * caller makes to that list show through here.
 */
package device.iot.model;

import java.util.List;

public class TagGroup {
    public String name;

    public List<String> items;

    public List<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

}
