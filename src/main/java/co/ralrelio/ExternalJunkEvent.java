package co.ralrelio;

import com.prilatra.whita.cleand.inside.pb.bean.ProcessInfo;

/**
 * One app found by the boost scan. The phone boost screen reads it through getProcessInfo(), the
 * junk screen through getJunk(); both return the same object.
 */
public class ExternalJunkEvent {

    private final ProcessInfo processInfo;

    public ExternalJunkEvent(ProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    /**
     * Same object as getProcessInfo, so a change made through one shows through the other.
     */
    public ProcessInfo getJunk() {
        return processInfo;
    }
}
