package co.ralrelio;

/**
 * Scan state: 1 = the list is cleared, 2 = the scan is complete.
 */
public class ScanStatusEvent {

    private final int status;

    /**
     * The status is stored as given. Nothing limits it to 1 or 2.
     */
    public ScanStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
