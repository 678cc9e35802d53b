package co.ralrelio;

/**
 * One finished step of the junk scan: 1 clipboard, 2 cache, 3 obsolete apks, 4 residual files,
 * 5 ad cache.
 */
public class ScanStepEvent {

    private final int step;

    /**
     * The step is stored unchecked, so values outside 1 to 5 pass through.
     */
    public ScanStepEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
