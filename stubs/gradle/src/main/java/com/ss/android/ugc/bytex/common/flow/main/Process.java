package com.ss.android.ugc.bytex.common.flow.main;

/**
 * Stand-in for the plugin framework's {@code Process}: the passes of one transform run.
 */
public enum Process {
    /** Every input file passes the plugins' file processors; nothing is written yet. */
    TRAVERSE,
    /** Every class passes the plugins' visitor chain and is written to the output. */
    TRANSFORM
}
