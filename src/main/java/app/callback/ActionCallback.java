package app.callback;

/**
 * Told when an action has run its course.
 */
public interface ActionCallback {
    void onComplete();
}
