package com.ss.android.ugc.bytex.transformer.processor;

import java.io.IOException;

/**
 * Stand-in for the plugin framework's {@code FileProcessor}: one link of the chain every input file
 * passes in a pass; it hands the input on with {@link Chain#proceed}.
 */
public interface FileProcessor {
    Output process(Chain chain) throws IOException;

    interface Chain {
        Input input();

        Output proceed(Input input) throws IOException;
    }
}
