/*
 * Event holding one text string, fixed when the event is made.
 */
package co.ralrelio;

public class ClipboardEvent {

    private final String text;

    public ClipboardEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
