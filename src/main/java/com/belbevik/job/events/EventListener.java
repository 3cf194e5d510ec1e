/*
 * A callback that receives an event's title and message text.
 */
package com.belbevik.job.events;

/**
 * Receives the events registered with EventBus.
 */
public interface EventListener {

	void onEvent(String title, String message);
}
