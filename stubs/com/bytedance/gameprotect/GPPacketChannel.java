// Stand-in for the native game-protection engine: the protected packet channel, which keeps packets in
// order and reads back what is written.
package com.bytedance.gameprotect;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The protected packet channel between the game and its server. Without the native engine the
 * channel keeps packets in order: what is written is read back (an echo request puts a packet of
 * its own).
 */
public class GPPacketChannel {
    public static final int RESULT_OK = 0;
    public static final int RESULT_EMPTY = -1;

    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    public void testEchoRequest(int id) {
        packets.offer(("echo:" + id).getBytes(StandardCharsets.UTF_8));
    }

    public int writePacket(byte[] data) {
        if (data == null || data.length == 0) {
            return RESULT_EMPTY;
        }
        packets.offer(data.clone());
        return RESULT_OK;
    }

    public int writePacketText(byte[] data) {
        return writePacket(data);
    }

    public byte[] readPacket() {
        byte[] packet = packets.poll();
        return packet == null ? new byte[0] : packet;
    }

    public byte[] readPacketText() {
        return readPacket();
    }
}
