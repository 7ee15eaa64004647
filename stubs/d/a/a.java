/*
 * An error whose toString returns its message.
 */
package d.a;

/**
 * Stand-in error of the file-download library (see g_2), read through toString().
 */
public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
