/*
 * Stand-in for the showcase-view library (not served by a registry): how a guide is dismissed.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /** A touch outside the message closes the guide. */
    outside,
    /** Any touch closes the guide. */
    anywhere
}
