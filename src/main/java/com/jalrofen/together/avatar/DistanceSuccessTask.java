/*
 * Main-thread relay that reports true when the distance is above 5.0, with the original code and
 * message: 5.0 gives false, 5.01 gives true.
 */
package com.jalrofen.together.avatar;

class DistanceSuccessTask implements Runnable {
    final DistanceCallback owner;
    final Double distance;
    final int code;
    final String message;

    DistanceSuccessTask(DistanceCallback owner, Double distance, int code, String message) {
        this.owner = owner;
        this.distance = distance;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.callback.onSuccess(this.distance > 5.0D, code, message);
    }
}
