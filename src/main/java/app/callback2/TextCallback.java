/*
 * Single-string callback; SdkInitializer's fetchOaid hands the OAID to it.
 */
package app.callback2;

public interface TextCallback {
    void onText(String text);
}
