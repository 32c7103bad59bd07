package app.callback;

/**
 * Delivers one string result, e.g. the query id or the reported equipment id.
 */
public interface ResultCallback {
    void onResult(String result);
}
