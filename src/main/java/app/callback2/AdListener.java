package app.callback2;

/**
 * Ad lifecycle callbacks; only a failure carries data, as error text.
 */
public interface AdListener {
    void onLoaded();

    void onClosed();

    void onFailed(String errorData);
}
