package com.ss.android.ugc.bytex.transformer.processor;

/**
 * Stand-in for the plugin framework's {@code Output}: what a file-processor chain gives back.
 */
public class Output {
}
