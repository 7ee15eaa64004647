/*
 * Implemented by the caller of g_2.Request.K.
 */
package d.a;

/** Stand-in listener of the file-download library (see g_2): a(error) on failure, b() when done. */
public interface c_2 {
    void a(a error);

    void b();
}
