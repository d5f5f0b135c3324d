/*
 * Three callbacks, each receiving one item typed only as Object, so implementers must cast it.
 */
package app.listener;

public interface ObjectListener {
    void onAdded(Object item);

    void onRemoved(Object item);

    void onChanged(Object item);
}
