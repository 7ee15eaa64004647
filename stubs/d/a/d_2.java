/*
 * Handed to Request.D, which keeps nothing.
 */
package d.a;

/** Stand-in listener of the file-download library (see g_2). */
public interface d_2 {
    void a();
}
