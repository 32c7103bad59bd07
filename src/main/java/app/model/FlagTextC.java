/*
 * Mutable pair of an enabled flag and a text; both are set in the constructor and can be changed
 * afterwards.
 */
package app.model;

public class FlagTextC {

    private boolean enabled;
    private String text;

    public FlagTextC(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }
}
