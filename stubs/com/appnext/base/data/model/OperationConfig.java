/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.data.model;

/**
 * One operation's configuration: its key, its type and what triggers it.
 */
public class OperationConfig {
    private final String key;
    private final String type;
    private final String trigger;

    public OperationConfig(String key, String type, String trigger) {
        this.key = key;
        this.type = type;
        this.trigger = trigger;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getTrigger() {
        return trigger;
    }
}
