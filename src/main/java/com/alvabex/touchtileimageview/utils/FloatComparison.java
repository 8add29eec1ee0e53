/*
 * Compares floats with two fixed tolerances: 1 for values treated as whole numbers, and 0.001 for
 * exact checks. Each ordering test counts values within its tolerance as equal, so they are
 * neither greater nor less.
 */
package com.alvabex.touchtileimageview.utils;

public class FloatComparison {
    private static final float TOLERANCE = 1f;
    private static final float EXACTLY_TOLERANCE = 0.001f;

    //for integer
    public static boolean isEqual(float value1, float value2) {
        return Math.abs(value1 - value2) < TOLERANCE;
    }

    public static boolean isExactlyEqual(float value1, float value2) {
        return Math.abs(value1 - value2) < EXACTLY_TOLERANCE;
    }


    public static boolean isGreaterThan(float value1, float value2) {
        // 5.5 is not greater than 5 here, because their difference of 0.5 is below 1.
        return value1 > value2 && !isEqual(value1, value2);
    }

    public static boolean isGreaterThanEqual(float value1, float value2) {
        // 4.5 passes against 5 because the two values fall within the tolerance.
        return value1 >= value2 || isEqual(value1, value2);
    }


    public static boolean isLessThan(float value1, float value2) {
        return value1 < value2 && !isEqual(value1, value2);
    }

    public static boolean isLessThanEqual(float value1, float value2) {
        return value1 <= value2 || isEqual(value1, value2);
    }

    public static boolean isExactlyGreaterThan(float value1, float value2) {
        // 1.0005 is not exactly greater than 1, because the gap of 0.0005 is under 0.001.
        return value1 > value2 && !isExactlyEqual(value1, value2);
    }

    public static boolean isExactlyLessThan(float value1, float value2) {
        return value1 < value2 && !isExactlyEqual(value1, value2);
    }

    public static boolean isExactlyLessThanEqual(float value1, float value2) {
        return value1 <= value2 || isExactlyEqual(value1, value2);
    }

}
