/*
 * Main-thread relay of a failed distance query to the wrapped callback, passing false as data with
 * the original code and message.
 */
package com.jalrofen.together.avatar;

class DistanceFailureTask implements Runnable {
    final DistanceCallback owner;
    final int code;
    final String message;

    DistanceFailureTask(DistanceCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.callback.onFailure(false, code, message);
    }
}
