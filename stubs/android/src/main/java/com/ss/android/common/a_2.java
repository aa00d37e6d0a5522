package com.ss.android.common;

import android.content.Context;

/**
 * Stand-in for AppLog's app configuration interface: the host app answers it, the AppLog stand-in
 * reads it for the request header and the common parameters. Methods the stand-in does not read
 * are declared because the host implements them.
 */
public interface a_2 {
    /** The application context. */
    Context a();

    /** The host's own device id (sent as openudid). */
    String b();

    /** App name. */
    String c();

    /** Version name. */
    String d();

    /** Not read by the stand-in. */
    String e();

    /** Channel. */
    String f();

    /** Channel, or null when none is set. Not read by the stand-in. */
    String g();

    /** Version code. */
    int h();

    /** Not read by the stand-in. */
    String i();

    /** Update version code. */
    int j();

    /** Manifest version code. */
    int k();

    /** Minor version name. Not read by the stand-in. */
    String l();

    /** App id (aid). */
    int m();

    /** Not read by the stand-in. */
    String n();

    /** Not read by the stand-in. */
    long o();

    /** Not read by the stand-in. */
    String p();

    /** Not read by the stand-in. */
    String q();

    /** Not read by the stand-in. */
    String r();
}
