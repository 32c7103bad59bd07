/*
 * Stand-in for the listener of the xiandan pausable CountDownTimer (not served here; the callers
 * use its obfuscated names): a(millisUntilFinished) is the tick.
 */
package in.xiandan.countdowntimer;

public interface d_2 {

    void a(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
