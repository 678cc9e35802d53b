package com.prilatra.whita.cleand.common.util;

public final class ShellUtils {

    /**
     * Runs the command line through "sh -c" and waits for it. Returns its exit code, or -1 when it
     * could not run.
     */
    public static int execute(String command) {
        try {
            // Passing an array skips exec's own splitting at spaces, so the shell parses quotes
            // and pipes.
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
