/*
 * Marker type for frames handed to the GL thread; it declares no members.
 */
package com.bytedance.ttgame.record.video.gl;

interface Frame {

}
