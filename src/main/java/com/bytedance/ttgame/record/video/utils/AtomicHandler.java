/*
 * Runs commands on one dedicated thread fed by a double-buffered array queue. Producers call
 * sendCmd, and the worker swaps the buffers and passes each queued command to handleCmd. The
 * constructor starts the thread at once. The thread runs init(), which builds the queue, sets
 * ready and creates the native handle, under the lock, and then signals waitUntilReady. Until then
 * sendCmd returns false. Sleep and wake go through native calls on nativeHandle, guarded by the
 * parked flag. quitSafely makes the loop finish the current batch, then reset the queue and
 * destroy the native handle.
 */
package com.bytedance.ttgame.record.video.utils;

import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AtomicHandler implements IHandler {

  private static final String TAG = "AtomicHandler";
  private static final boolean ENABLE_LOGS = true;
  private static final int DEFAULT_CAPACITY = 32;

  // 等待线程就绪的条件变量，
  private final Lock lock = new ReentrantLock();
  /**
   * Signaled once after init, and signaled for all waiters if the worker fails.
   */
  private final Condition condition = lock.newCondition();

  final private Thread thread;

  /**
   * 此句柄是否就绪
   */
  private final AtomicBoolean ready = new AtomicBoolean(false);

  /**
   * 是否正在退出
   */
  private final AtomicBoolean quitting = new AtomicBoolean(false);
  /**
   * 是否正在parking
   */
  private volatile boolean parked = false;

  /**
   * 队列大小
   */
  private final int capacity;

  /**
   * Filled by nativeInit on the worker thread; 0 means native init failed.
   */
  private long nativeHandle = 0;

  /**
   * Created in init() on the worker thread, so it is null until the thread reaches that point.
   */
  private DoubleBuffQueue queue;

  public AtomicHandler(String threadPrefix) {
    this(threadPrefix, DEFAULT_CAPACITY);
  }

  public AtomicHandler(String threadName, int capacity) {
    // 队列
    this.capacity = capacity;

    // 拉起线程
    thread = new Thread(createLoopRunnable(this), threadName);
    // Exceptions from the loop arrive here wrapped in RuntimeException by the catch block below.
    thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        LooperThread.threadExceptionCatchAndReport(t, e);
      }
    });
    thread.start();

  }

  //===================定义Runnable===================

  private static Runnable createLoopRunnable(AtomicHandler h) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          final String threadName = Thread.currentThread().getName();
          if (ENABLE_LOGS) {
            UlienLog.i(TAG, "==> thread " + threadName + " start");
          }

          EventRecord record = EventFactory.sdkEvent("threadStart");
          record.addParam("thread_name", threadName);
          record.report();

          // 使用条件变量阻塞，直到h.init()执行完
          h.lock.lock();
          try {
            // init sets ready before the signal, so a woken waiter sees ready as true.
            h.init();  // ready = true;
            h.condition.signal();
          } finally {
            h.lock.unlock();
          }

          record = EventFactory.sdkEvent("threadReady");
          record.addParam("thread_name", threadName);
          record.report();

          // After quitSafely, waitForCommands returns and one more swap runs, so commands queued
          // before the quit are still handled.
          do {
            h.waitForCommands();
            // 交换前后队列
            final int len = h.queue.swapQueue();
            // After the swap, backed() points at the buffer that was just filled, and len is its
            // count.
            final Queue backed = h.queue.backed();
            for (int i = 0; i < len; ++i) {
              final Cmd cmd = backed.cmds[i];
              h.handleCmd(cmd);
              // Only commands created by sendCmd(int) are recycled; a Cmd passed in by the caller
              // stays the caller's.
              if (cmd.needsRecycle) {
                Cmd.recycle(cmd);
              }
            }
          } while (!h.quitting.get());
          h.ready.set(false);

          if (ENABLE_LOGS) {
            UlienLog.i(TAG, "==> thread " + threadName + " finish");
          }

          record = EventFactory.sdkEvent("threadEnd");
          record.addParam("thread_name", threadName);
          record.report();

        } catch (Throwable t) {
          // Clears ready and sets quitting before waking everyone, so waitUntilReady cannot block
          // on a dead thread.
          h.ready.set(false);
          h.quitting.set(true);
          h.lock.lock();
          try {
            h.condition.signalAll();
          } finally {
            h.lock.unlock();
          }
          throw new RuntimeException(t);
        } finally {
          // Runs on both the normal and the failure exit, and drops the references held in both
          // buffers.
          h.queue.reset();
          h.nativeDestroy(h.nativeHandle);
        }
      }
    };
  }

  private native long nativeInit(long nativeHandle);
  private native void nativeDestroy(long nativeHandle);
  private native void nativeWait(long nativeHandle);
  private native void nativeWake(long nativeHandle);

  /**
   * 当前此handle是否就绪
   */
  @Override
  public boolean isReady() {
    return ready.get();
  }

  /**
   * 安全退出
   */
  @Override
  public void quitSafely() {
    quitting.set(true);
    wakeIfWaiting();
  }

  /**
   * 删除所有消息
   */
  @Override
  public void removeAllCmd() {
    queue.clear();
  }

  /**
   * 发送消息，自动回收消息所关联的数据
   */
  public boolean sendCmd(int cmd) {
    // Returns false before the worker is ready, after it stops, or when the queue is full.
    if (isReady()) {
      final Cmd c = Cmd.obtain(cmd);
      c.needsRecycle = true;
      final boolean sent = queue.put(c);
      wakeIfWaiting();
      return sent;
    }
    return false;
  }

  @Override
  public boolean sendCmd(Cmd cmd) {
    if (cmd != null && isReady()) {
      // The caller keeps ownership, so the loop will not recycle this command.
      cmd.needsRecycle = false;
      final boolean sent = queue.put(cmd);
      wakeIfWaiting();
      return sent;
    }
    return false;
  }

  /**
   * 阻塞直到处理线程就绪或已退出
   */
  @Override
  public void waitUntilReady() {
    if (!isReady()) {
      lock.lock();
      try {
        // The loop covers spurious wakeups, and the checks below stop it when the thread has died
        // or is quitting.
        while (!ready.get()) {
          // 避免死锁，比如：线程已退出等
          if (!thread.isAlive() || quitting.get()) {
            break;
          }
          condition.await();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        Thread.currentThread().interrupt();
      } finally {
        lock.unlock();
      }
    }
  }

  /**
   * 命令处理逻辑。
   */
  @Override
  public abstract boolean handleCmd(Cmd cmd);

  private void waitForCommands() {
    for (;;) {
      // parked is set before state is read. A producer that puts a command after this read will
      // then see parked and call nativeWake.
      parked = true;
      final int state = queue.state.get();
      // The low 28 bits count the commands in the front buffer, so a nonzero value means there is
      // work.
      if ((state & DoubleBuffQueue.INDEX_MASK) != 0 || quitting.get()) {
        break;
      }
      nativeWait(nativeHandle);
    }
    parked = false;
  }

  private void wakeIfWaiting() {
    if (parked) {
      nativeWake(nativeHandle);
    }
  }

  private void init() {
    // A new queue starts with count 0 and queues[0] as the front buffer.
    queue = new DoubleBuffQueue(this.capacity);
    parked = false;
    quitting.set(false);
    ready.set(true);
    nativeHandle = nativeInit(nativeHandle);
    if (nativeHandle == 0) {
      UlienLog.e(TAG, "Failed to native atomic init");
    }
  }

  static class DoubleBuffQueue {

    /**
     * Bit 28 selects which of the two arrays is the front buffer, and the bits below it count its
     * commands.
     */
    static final int SWAP_BIT = 1 << 28;
    static final int INDEX_MASK = SWAP_BIT - 1;
    private static final int MIN_CAPACITY = 16;

    private final Queue[] queues;
    private final int capacity;
    final Object lock = new Object();

    final AtomicInteger state = new AtomicInteger(0);

    DoubleBuffQueue(int capacity) {
      // For example, a capacity of 8 becomes 16, while the default 32 stays 32.
      this.capacity = Math.max(MIN_CAPACITY, capacity);
      queues = new Queue[2];
      for (int i = 0; i < queues.length; ++i) {
        queues[i] = new Queue(this.capacity);
      }
    }

    void reset() {
      state.set(0);
      Arrays.fill(queues[0].cmds, null);
      Arrays.fill(queues[1].cmds, null);
    }

    public Queue backed() {
      // The back buffer is the opposite array: with bit 28 clear, the front is queues[0] and the
      // back is queues[1].
      return queues[((state.get() & SWAP_BIT) >> 28) ^ 1];
    }

    public void clear() {
      // Resets both the count and the swap bit, so queued commands are forgotten and queues[0]
      // becomes the front buffer.
      state.set(0);
    }

    public Queue front() {
      return queues[(state.get() & SWAP_BIT) >> 28];
    }

    /**
     * 放入一个cmd
     */
    public boolean put(Cmd cmd) {
      // The increment reserves a slot under the lock; if the result reaches capacity, the
      // reservation is taken back and the command is dropped.
      synchronized (lock) {
        final int slot = state.getAndIncrement() & INDEX_MASK;
        // With capacity 32 and 32 commands queued, slot is 32 and fails this test, so the
        // increment is undone and the command is rejected.
        if (slot < capacity) {
          front().cmds[slot] = cmd;
          return true;
        } else {
          final int oldState = state.decrementAndGet();
          UlienLog.d(TAG, "put cmd[" + cmd.what + "] failed, " + (oldState
              != slot ? "and failed to resume old value" : ""));
        }
        return false;
      }
    }

    /**
     * 交换前后队列，返回交换前前台队列中的命令数
     */
    public int swapQueue() {
      synchronized (lock) {
        final int oldState = state.get();
        // The new value flips the swap bit and zeroes the count. For example, SWAP_BIT|3 becomes
        // 0, which returns 3, and queues[1] then becomes the back buffer holding those 3 commands.
        final int newState = state.getAndSet((SWAP_BIT ^ oldState) & SWAP_BIT);
        return newState & INDEX_MASK;
      }
    }
  }

  static class Queue {

    /**
     * Slots beyond the current count keep old references until reset().
     */
    Cmd[] cmds;

    Queue(int capacity) {
      cmds = new Cmd[capacity];
    }
  }

  //=============================NESTED CLASSES END=================================

}
