package quadevik;

/**
 * These are compile-time constants, so classes using them inline the values. After changing one,
 * those classes must be recompiled.
 */
public abstract class AnimIds {

        public static final int shake = 2130772031;
        public static final int zoom_out = 2130772041;
        public static final int zoom_out_one_time = 2130772042;

}
