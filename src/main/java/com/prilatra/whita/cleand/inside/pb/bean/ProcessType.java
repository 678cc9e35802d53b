package com.prilatra.whita.cleand.inside.pb.bean;

/**
 * The two kinds of scanned process: system or normal.
 */
public enum ProcessType {
    SYSTEM,
    NORMAL
}
