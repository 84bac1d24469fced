/*
 * An empty abstract class with no members or behaviour.
 */
package brinoria.matrimony_lib.imageview;

public abstract class ZoomImageViewBase {}
