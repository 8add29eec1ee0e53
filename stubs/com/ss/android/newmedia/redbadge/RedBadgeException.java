// Stand-in for the launcher badge library: thrown when a launcher can't show badges.
package com.ss.android.newmedia.redbadge;

public class RedBadgeException extends Exception {
    public RedBadgeException(String message) {
        super(message);
    }
}
