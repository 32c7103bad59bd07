package app.callback2;

/**
 * onText delivers one value; onTextPair delivers an ad result id and the ad location to play.
 */
public interface PairCallback {
    void onText(String text);

    void onTextPair(String resultId, String adLocation);
}
