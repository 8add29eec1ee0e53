package com.bytedance.im.core.proto;

/**
 * Asks which inboxes hold messages after their cursors.
 */
public final class CheckMessagePerUserRequestBody {
    public java.util.List<InboxMessagesPerUser> checks;

    public static final class Builder {
        private final CheckMessagePerUserRequestBody result = new CheckMessagePerUserRequestBody();

        public Builder checks(java.util.List<InboxMessagesPerUser> checks) {
            result.checks = checks;
            return this;
        }

        public CheckMessagePerUserRequestBody build() {
            return result;
        }
    }
}
