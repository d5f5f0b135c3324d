/*
 * Holds an int code and two id lists that start as empty ArrayLists rather than null.
 */
package data.model;

import java.util.ArrayList;
import java.util.List;

public class IdListHolder {
    public int code;
    
    public List<Integer> ids = new ArrayList<>();
    
    public List<Integer> pendingIds = new ArrayList<>();
}
