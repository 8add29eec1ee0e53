// Stand-in for GSYVideoPlayer's system player manager (android MediaPlayer), the one the stand-in plays with.
package com.shuyu.gsyvideoplayer.h;

public class d_2 {
}
