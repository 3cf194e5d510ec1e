/*
 * A single shared registry of EventListener objects, created on the first getInstance call.
 */
package com.belbevik.job.events;

import java.util.ArrayList;

/**
 * Keeps the listeners registered for app events.
 */
public class EventBus {

	private static EventBus instance = null;
	private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public void register(EventListener listener) {
		// contains uses equals, so registering the same listener twice keeps a single entry.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
