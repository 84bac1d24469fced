/*
 * Holds only an empty static init, so calling it has no effect.
 */
package app.notify;

public abstract class Utils {

    public static void init() {
    }
}
