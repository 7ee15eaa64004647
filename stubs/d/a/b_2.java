package d.a;

/** Stand-in listener of the file-download library (see g_2); no member is called. */
public interface b_2 {
}
