/*
 * Attribute resource IDs fixed as numbers instead of read from the build's R class, so each one
 * holds only while the resource table keeps that value. The names cover cursor, line, item size
 * and pin view styling.
 */
package quadevik;

public abstract class AttrIds {

    public static final int cursorColor = 2130969073;
    public static final int cursorWidth = 2130969075;
    public static final int hideLineWhenFilled = 2130969321;
    public static final int itemCount = 2130969376;
    public static final int itemHeight = 2130969378;
    public static final int itemRadius = 2130969389;
    public static final int itemSpacing = 2130969398;
    public static final int itemWidth = 2130969407;
    public static final int lineColor = 2130969512;
    public static final int lineWidth = 2130969520;
    public static final int pinViewStyle = 2130969799;
    public static final int viewTypePin = 2130970270;

}
