package model;

import entity.Model;

/**
 * Mutable holder of one int, which stays 0 until setValue is called.
 */
public class IntHolder extends AppUtils implements Model {

    private int value;

    /**
     * <p>Getter value.</p>
     *
     * @return a int.
     */
    public int getValue() {
        return value;
    }

    /**
     * <p>Setter value.</p>
     *
     * @param value a int.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
