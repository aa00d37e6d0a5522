package b.a;

/** Stand-in for the network stack's User-Agent part. */
public final class d_2 {
    private d_2() {
    }

    /** The part of the User-Agent that names the network stack. */
    public static String a() {
        return "ttnet/1.0 (HttpURLConnection)";
    }
}
