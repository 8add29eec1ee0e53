package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

import java.util.Set;

/**
 * A TikTok authorization request: the scopes asked for, the state echoed back and the activity
 * the TikTok app answers to.
 */
public class ActivityCounter {
    public Set<String> scopes;
    public Set<String> optionalScopes0;
    public Set<String> optionalScopes1;
    public String state;
    public String callerLocalEntry;
    public Bundle extra;

    public static class Builder {
        private final ActivityCounter request = new ActivityCounter();

        public Builder setScopes(Set<String> scopes) {
            request.scopes = scopes;
            return this;
        }

        public Builder setOptionalScopes0(Set<String> scopes) {
            request.optionalScopes0 = scopes;
            return this;
        }

        public Builder setOptionalScopes1(Set<String> scopes) {
            request.optionalScopes1 = scopes;
            return this;
        }

        public Builder setState(String state) {
            request.state = state;
            return this;
        }

        public Builder setCallerLocalEntry(String callerLocalEntry) {
            request.callerLocalEntry = callerLocalEntry;
            return this;
        }

        public Builder setExtra(Bundle extra) {
            request.extra = extra;
            return this;
        }

        public ActivityCounter build() {
            return request;
        }
    }
}
