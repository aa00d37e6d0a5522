/*
 * Describes one report to send: an event name, a priority, header, body and extra JSON sections,
 * and an immediate flag. Values come from a Builder that only newBuilder can create, because its
 * constructor is private. They are copied into the payload once at build, and the payload has no
 * setters.
 */
package com.bytedance.apm.config;

import org.json.JSONObject;

public class ReportPayload {

    private String eventName;
    private int priority;
    private JSONObject header;
    private JSONObject body;
    private JSONObject extra;
    private boolean immediate;

    public String getEventName() {
        return eventName;
    }

    public JSONObject getHeader() {
        return header;
    }

    public JSONObject getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public boolean getImmediate() {
        return immediate;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ReportPayload(Builder builder) {
        this.eventName = builder.eventName;
        this.priority = builder.priority;
        this.header = builder.header;
        this.body = builder.body;
        this.extra = builder.extra;
        this.immediate = builder.immediate;
    }

    /**
     * Fields left unset keep Java defaults: priority 0, immediate false, and a null name and JSON
     * sections.
     */
    public static final class Builder {

        private String eventName;
        private int priority;
        private JSONObject header;
        private JSONObject body;
        private JSONObject extra;
        private boolean immediate;

        private Builder() {
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setHeader(JSONObject header) {
            this.header = header;
            return this;
        }

        public Builder setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder setExtra(JSONObject extra) {
            this.extra = extra;
            return this;
        }

        public Builder setImmediate(boolean immediate) {
            this.immediate = immediate;
            return this;
        }

        /**
         * The JSONObjects are passed by reference, so editing a header or body after build changes
         * what the payload holds, and payloads built from one builder share them.
         */
        public ReportPayload build() {
            return new ReportPayload(this);
        }
    }
}
