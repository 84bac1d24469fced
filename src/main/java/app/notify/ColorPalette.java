/*
 * Holds a fixed array of ARGB colours. pickColor draws a uniform index from one shared Random, so
 * repeated calls can return the same colour.
 */
package app.notify;

import java.util.Random;

/** A set of badge colours; pickColor gives one of them at random. */
public class ColorPalette {

    public static final ColorPalette DEFAULT = new ColorPalette(0xffe57373, 0xfff06292, 0xffba68c8,
            0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784,
            0xffaed581, 0xffff8a65, 0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae);

    private final int[] colors;
    private final Random random = new Random();

    /**
     * Private: the only palette is DEFAULT, whose 17 opaque colours are passed here.
     */
    private ColorPalette(int... colors) {
        this.colors = colors;
    }

    public int pickColor() {
        return colors[random.nextInt(colors.length)];
    }
}
