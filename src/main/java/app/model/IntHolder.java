/*
 * Mutable holder of one int, set at construction and replaceable through setNumber.
 */
package app.model;

public class IntHolder {

    private int number;

    public IntHolder(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
