/*
 * Static, process-wide last-in-first-out record of live HamletWebViewFragment instances. Fragments
 * push themselves in onViewCreated and remove themselves in onDestroy. popFragment throws
 * EmptyStackException when the stack is empty.
 */
package com.jalrofen.together.webview;

import java.util.Stack;

public class WebViewFragmentStack {
    private static Stack<HamletWebViewFragment> fragments = new Stack<>();
    public static int getFragmentCount(){
        return fragments.size();
    }

    public static HamletWebViewFragment popFragment() {
        return fragments.pop();
    }

    public static void pushFragment(HamletWebViewFragment fragment) {
        fragments.push(fragment);
    }

    public static void removeFragment(HamletWebViewFragment fragment) {
        // Removes only the first matching entry.
        if (fragments.contains(fragment))
            fragments.remove(fragment);
    }
}
