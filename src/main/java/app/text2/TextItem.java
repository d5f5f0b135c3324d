/*
 * An event carrying one text string; its superclass receives an empty string.
 */
package app.text2;

import event.BaseEvent;

public class TextItem extends BaseEvent {
    private String text;

    public TextItem(String text) {
        super("");
        this.text = text;
    }
}
