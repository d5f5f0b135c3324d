/*
 * List-backed KeyCollection that holds a name and its keys in the order they were added.
 */
package device.iot.model;

import java.util.ArrayList;
import java.util.List;

public class KeyGroup implements KeyCollection {

    private String name;

    private List<KeyInfo> keys = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null instead of throwing for a negative or past-the-end position. For example, with
     * 2 keys, positions 0 and 1 return keys and 2 returns null.
     */
    @Override
    public KeyInfo getKey(int position) {
        if (null == keys || position < 0|| position >= keys.size())
            return null;
        return keys.get(position);
    }

    @Override
    public void addKey(KeyInfo key){
        if(null!=keys) {
            keys.add(key);
        }
    }

    @Override
    public int getKeyCount() {
        if(null!=keys){
            return  keys.size();
        }
        return  0;
    }
}
