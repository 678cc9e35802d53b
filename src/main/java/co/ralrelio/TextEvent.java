package co.ralrelio;

/**
 * Progress text of the junk scan, e.g. the label of the package being measured.
 */
public class TextEvent {

    private final String text;

    /**
     * The text is fixed at construction, so each progress update needs its own event.
     */
    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
