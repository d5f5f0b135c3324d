/*
 * Named, ordered collection of KeyInfo entries that are read by position.
 */
package device.iot.model;

public interface KeyCollection {

    String getName();

    void setName(String name);

    KeyInfo getKey(int position);

    void addKey(KeyInfo key);

    int getKeyCount();

}
