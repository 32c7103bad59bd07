package app.callback2;

/**
 * onText delivers one value; onTextPair delivers a query id and an oaid together.
 */
public interface PairCallback {
    void onText(String text);

    void onTextPair(String queryId, String oaid);
}
