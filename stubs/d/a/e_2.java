/*
 * Receives the progress values that Request.K posts.
 */
package d.a;

/** Stand-in progress listener of the file-download library (see g_2). */
public interface e_2 {
    void a(i progress);
}
