package co.ralrelio;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.util.ArrayList;

/**
 * Asks the boost engine to stop apps: type 0 carries one package name, type 1 the list of
 * boosted rows.
 */
public class KillProcessEvent {

    private String packageName;
    private ArrayList<RunningProcessBean> processes;
    private int type;

    /**
     * Type 0 form; getProcesses returns null.
     */
    public KillProcessEvent(String packageName, int type) {
        this.packageName = packageName;
        this.type = type;
    }

    /**
     * Type 1 form; getPackageName returns null. The type is stored as given, not checked against
     * the form.
     */
    public KillProcessEvent(ArrayList<RunningProcessBean> processes, int type) {
        this.processes = processes;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<RunningProcessBean> getProcesses() {
        return processes;
    }

    public int getType() {
        return type;
    }
}
