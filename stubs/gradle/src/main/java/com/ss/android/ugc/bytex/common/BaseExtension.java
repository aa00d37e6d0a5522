package com.ss.android.ugc.bytex.common;

/**
 * Stand-in for the plugin framework's {@code BaseExtension}: a plugin's DSL block, registered on
 * the project under {@link #getName()}.
 */
public abstract class BaseExtension {

    public abstract String getName();
}
