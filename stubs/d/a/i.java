package d.a;

/**
 * Stand-in progress of the file-download library (see g_2): e bytes so far of f in all.
 */
public class i {
    public final long e, f;

    public i(long e, long f) {
        this.e = e;
        this.f = f;
    }
}
