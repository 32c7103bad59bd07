/*
 * Immutable wrapper of one int; of is shorthand for the constructor.
 */
package app.model;

public class IntBox {

    public final int value;

    public IntBox(int value) {
        this.value = value;
    }

    public static IntBox of(int value) {
        return new IntBox(value);
    }
}
