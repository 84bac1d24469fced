package model;

import entity.Model;

/**
 * Mutable pair of ints with no validation; both values stay 0 until their setters are called.
 */
public class IntPair extends ModelBase implements Model {

    private int first;
    private int second;

    /**
     * <p>Getter first.</p>
     *
     * @return a int.
     */
    public int getFirst() {
        return first;
    }

    /**
     * <p>Getter second.</p>
     *
     * @return a int.
     */
    public int getSecond() {
        return second;
    }

    /**
     * <p>Setter first.</p>
     *
     * @param first a int.
     */
    public void setFirst(int first) {
        this.first = first;
    }

    /**
     * <p>Setter second.</p>
     *
     * @param second a int.
     */
    public void setSecond(int second) {
        this.second = second;
    }
}
