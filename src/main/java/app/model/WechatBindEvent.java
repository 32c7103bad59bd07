package app.model;

/**
 * The result of binding WeChat, posted sticky on greenrobot's EventBus to the Mine and settings screens.
 */
public class WechatBindEvent {

    private final boolean success;
    private final String message;

    public WechatBindEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
