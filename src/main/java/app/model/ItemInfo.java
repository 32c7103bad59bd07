package app.model;

/**
 * Setters return this so several fields can be set in one chained expression.
 */
public class ItemInfo {

    private String label;
    private String description;
    private int priority;
    private boolean enabled;
    private int type;
    /**
     * Reward text and coin text of a reward event (types 7 and 10). Unlike label and description
     * they stay null when unset, so an event without reward text shows no toast.
     */
    private String rewardText;
    private String coinText;

    /**
     * A null label reads as "0" and a null description as empty, so these getters never return
     * null.
     */
    public String getLabel() {
        return label == null ? "0" : label;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The type 5 flag; reads the same field as isEnabled.
     */
    public boolean isShowTips() {
        return enabled;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getCoinText() {
        return coinText;
    }

    public ItemInfo setRewardText(String rewardText) {
        this.rewardText = rewardText;
        return this;
    }

    public ItemInfo setCoinText(String coinText) {
        this.coinText = coinText;
        return this;
    }

    public ItemInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public ItemInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public ItemInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getType() {
        return type;
    }

    public ItemInfo setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ItemInfo setType(int type) {
        this.type = type;
        return this;
    }
}
