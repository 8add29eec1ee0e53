/*
 * Fans capture callbacks from one producer out to any number of consumers. The consumer list is
 * copy-on-write: add and remove build a new list and swap in an unmodifiable copy, so each loop
 * walks a stable snapshot. onCaptureStart caches the session parameters. A consumer added in the
 * middle of a capture then gets a late onCaptureStart before its first frame, tracked by the
 * wrapper's started flag. Consumers are matched by identity.
 */
package com.bytedance.ttgame.record.video.share;

import android.opengl.EGLContext;

import com.bytedance.ttgame.record.video.CaptureConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureConsumerDispatcherImpl implements CaptureConsumerDispatcher {
  private static final String TAG = "CaptureConsumerDispatcherImpl";

  /**
   * Replaced as a whole on every add or remove and never changed in place.
   */
  private List<ConsumerWrapper> consumers = new ArrayList<>();
  private int frameRate;
  private int width;
  private int height;
  private EGLContext eglContext;
  private int textureId;
  private int previewFormat;

  @Override
  public boolean addCaptureConsumer(CaptureConsumer consumer) {
    // Compared with ==, so adding the same consumer twice keeps one wrapper and returns false.
    final List<ConsumerWrapper> newTmp = new ArrayList<>(consumers);
    ConsumerWrapper existing = null;
    boolean notExists = true;
    for (ConsumerWrapper wrapper : newTmp) {
      if (wrapper.consumer == consumer) {
        notExists = false;
        existing = wrapper;
      }
    }
    if (existing == null) {
      newTmp.add(new ConsumerWrapper(consumer));
    }
    consumers = Collections.unmodifiableList(newTmp);
    return notExists;
  }

  @Override
  public boolean existConsumer() {
    return !consumers.isEmpty();
  }

  @Override
  public void onCaptureRecv(int previewFormat, int size, int width, int height) {
    for (ConsumerWrapper consumer : consumers) {
      // A late joiner is replayed the cached start parameters, not the frame's own width and
      // height. For example, after a start at 1280x720, a new consumer receives onCaptureStart
      // with 1280 and 720 and then the frame.
      if (!consumer.started.get()) {
        // If onCaptureStart never ran, these cached values are still defaults: a null context and
        // zeros.
        consumer.onCaptureStart(eglContext, frameRate, this.width, this.height,
            this.previewFormat, textureId);
      }
      consumer.onCaptureRecv(previewFormat, size, width, height);
    }
  }

  @Override
  public void onCaptureStart(EGLContext eglContext, int frameRate, int width, int height,
      int previewFormat, int textureId) {
    this.frameRate = frameRate;
    this.width = width;
    this.height = height;
    this.eglContext = eglContext;
    this.textureId = textureId;
    this.previewFormat = previewFormat;
    // Calling each wrapper's onCaptureStart also marks it started, so no replay happens on its
    // next frame.
    for (CaptureConsumer consumer : consumers) {
      consumer.onCaptureStart(eglContext, frameRate, width, height, previewFormat, textureId);
    }
  }

  @Override
  public void onCaptureStop() {
    for (CaptureConsumer consumer : consumers) {
      consumer.onCaptureStop();
    }
  }

  @Override
  public void removeAllConsumer() {
    for (ConsumerWrapper consumer : consumers) {
      // Every consumer gets a stop callback before the list is emptied.
      consumer.onCaptureStop();
    }
    consumers = Collections.emptyList();
  }

  @Override
  public boolean removeCaptureConsumer(CaptureConsumer consumer) {
    final List<ConsumerWrapper> newTmp = new ArrayList<>(consumers);
    ConsumerWrapper target = null;
    boolean isRemoved = false;
    for (ConsumerWrapper existing : newTmp) {
      if (existing.consumer == consumer) {
        target = existing;
        isRemoved = true;
      }
    }
    if (target != null) {
      newTmp.remove(target);
      // The removed consumer is told to stop even if it never received a start.
      target.onCaptureStop();
    }
    consumers = Collections.unmodifiableList(newTmp);
    return isRemoved;
  }

  private static class ConsumerWrapper implements CaptureConsumer {

    private final CaptureConsumer consumer;

    /**
     * Set after the first start is delivered; onCaptureStop does not clear it.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    ConsumerWrapper(CaptureConsumer consumer) {
      this.consumer = consumer;
    }

    @Override
    public void onCaptureRecv(int previewFormat, int size, int width, int height) {
      consumer.onCaptureRecv(previewFormat, size, width, height);
    }

    @Override
    public void onCaptureStart(EGLContext eglContext, int frameRate, int width, int height,
        int previewFormat, int textureId) {
      consumer.onCaptureStart(eglContext, frameRate, width, height, previewFormat, textureId);
      started.set(true);
    }

    @Override
    public void onCaptureStop() {
      consumer.onCaptureStop();
    }
  }
}
