package quadevik;

/**
 * These are compile-time constants, so classes using them inline the values. After changing one,
 * those classes must be recompiled.
 */
public abstract class AnimIds {

        public static final int shake = 2130772031;
        // aapt 1 keeps type 0x01 for attr, so these two take the R.anim ids.
        public static final int zoom_out = R.anim.zoom_out;
        public static final int zoom_out_one_time = R.anim.zoom_out_one_time;

}
