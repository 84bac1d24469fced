package brinoria.matrimony_lib.Interface;

/**
 * Implemented by a screen that a page inside it may ask to close (the registration wizard, asked by
 * its last step once the profile is sent).
 */
public interface Mat_Close_Activity {
    void close();
}
