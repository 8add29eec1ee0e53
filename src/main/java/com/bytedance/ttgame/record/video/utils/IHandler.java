/*
 * Sets the contract for a command loop plus a pooled command type. Callers obtain a Cmd from the
 * shared pool, fill what, arg1, arg2 and obj, and send it; the implementation receives it in
 * handleCmd. Finished commands can be returned with recycle for reuse by later obtain calls.
 */
package com.bytedance.ttgame.record.video.utils;

import com.bytedance.gamerecord.ulien.utils.RingQueue;

public interface IHandler {

    boolean isReady();

    void quitSafely();

    void removeAllCmd();

    boolean sendCmd(Cmd cmd);

    void waitUntilReady();

    boolean handleCmd(Cmd cmd);

    class Cmd {

        /**
         * Static, so one pool serves every implementation and thread that uses Cmd.
         */
        private static final RingQueue<Cmd> pool = new RingQueue<>();

        public int what;
        public Object obj;
        public int arg1;
        public int arg2;

        transient boolean needsRecycle = false;

        public static Cmd obtain(int what) {
            return obtain(what, 0, 0, null);
        }

        public static Cmd obtain(int what, Object obj) {
            return obtain(what, 0, 0, obj);
        }

        public static Cmd obtain(int what, int arg1, int arg2) {
            return obtain(what, arg1, arg2, null);
        }

        public static Cmd obtain(int what, int arg1, int arg2, Object obj) {

            // A null from the pool means it had nothing to give, and a fresh Cmd is allocated
            // instead.
            Cmd cmd = pool.poll(false);
            if (cmd == null) {
                cmd = new Cmd();
            }
            cmd.what = what;
            cmd.arg1 = arg1;
            cmd.arg2 = arg2;
            cmd.obj = obj;
            // Every field is overwritten, including needsRecycle, so a reused object keeps nothing
            // from its earlier use.
            cmd.needsRecycle = false;
            return cmd;
        }

        /**
         * Fields are not cleared here; the old obj reference stays on the pooled object until a
         * later obtain overwrites it.
         */
        public static void recycle(Cmd cmd) {
            pool.offer(cmd);
        }

        /**
         * Drops all pooled objects; later obtain calls allocate new ones.
         */
        public static void reset() {
            pool.clear();
        }
    }
}
