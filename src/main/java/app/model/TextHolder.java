/*
 * Mutable holder of one string; text stays null until setText.
 */
package app.model;

public class TextHolder {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
