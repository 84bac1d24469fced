/*
 * Mutable holder for the left, top, right and bottom edges as ints, each 0 until set; the setters
 * accept any values, with no ordering required between edges.
 */
package model;

import entity.Model;

public class Bounds extends ModelBase implements Model {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
