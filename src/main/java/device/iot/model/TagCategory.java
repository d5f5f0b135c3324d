/*
 * Named category holding a list of TagGroup items. The fields are public and the accessors read
 * and write them directly, so the stored list is the caller's own object.
 */
package device.iot.model;

import java.util.List;

public class TagCategory {
    public String name;

    public List<TagGroup> items;

    public List<TagGroup> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<TagGroup> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

}
