/*
 * Detects the soft keyboard on each global layout pass by comparing the root view's height with
 * the visible window frame. Listeners are notified only on a change between shown and hidden. The
 * observer registers itself with the view tree in its constructor.
 */
package com.jalrofen.together.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public interface KeyboardListener {
		void onKeyboardShown(int height);
		void onKeyboardHidden();
	}
	
	private final View rootView;
	private boolean keyboardShown;
	/**
	 * Null entries are skipped when notifying. Duplicates are allowed, and each added copy is
	 * called.
	 */
	private final List<KeyboardListener> listeners = new LinkedList<>();
	
	public KeyboardVisibilityObserver(View rootView) {
		this(rootView, false);
	}
	
	/**
	 * keyboardShown sets the starting state, so the first layout pass reports a change only if the
	 * real state differs.
	 */
	public KeyboardVisibilityObserver(View rootView, boolean keyboardShown) {
		this.rootView = rootView;
		this.keyboardShown = keyboardShown;
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		// Example: root height 2000 and visible frame 60..1200 give 2000 - 1140 = 860, above 200,
		// so listeners get onKeyboardShown(860). A difference of exactly 200 changes nothing in
		// either direction.
		int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
		if (!keyboardShown && heightDiff > 200) {
			keyboardShown = true;
			notifyKeyboardShown(heightDiff);
		} else if (keyboardShown && heightDiff < 200) {
			keyboardShown = false;
			notifyKeyboardHidden();
		}
	}
	
	private void notifyKeyboardShown(int height) {
		for (KeyboardListener listener : listeners) {
			if (listener != null)
				listener.onKeyboardShown(height);
		}
	}
	
	private void notifyKeyboardHidden() {
		for (KeyboardListener listener : listeners) {
			if (listener != null)
				listener.onKeyboardHidden();
		}
	}
	
	public void addListener(KeyboardListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(KeyboardListener listener) {
		listeners.remove(listener);
	}

}
