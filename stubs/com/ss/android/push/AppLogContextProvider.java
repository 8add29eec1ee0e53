// Stand-in for the push channel library's triple of vendor keys.
package com.ss.android.push;

public class AppLogContextProvider<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    private AppLogContextProvider(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> AppLogContextProvider<A, B, C> of(A first, B second, C third) {
        return new AppLogContextProvider<>(first, second, third);
    }
}
