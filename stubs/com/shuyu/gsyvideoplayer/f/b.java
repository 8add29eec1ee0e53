// Stand-in for GSYVideoPlayer's sample callback: f on leaving fullscreen, i when prepared, v when preparing starts.
package com.shuyu.gsyvideoplayer.f;

public class b {
    public void f(String url, Object... objects) { }

    public void i(String url, Object... objects) { }

    public void v(String url, Object... objects) { }
}
