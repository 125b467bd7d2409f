/*
 * Static helpers shared by the tests: a click is followed by draining the main looper so handler
 * messages run, waitFor alternates draining with short sleeps until a condition holds, and started
 * turns the last recorded intent into a live activity.
 */
package com.example.hznpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests do as a user would: type, click, wait for the worker threads' answers. */
final class Jobs {
	private static final Random RANDOM = new Random();

	static String newPhone() {
		// Eleven digits: "135" plus eight zero-padded ones, e.g. nextInt 42 gives 13500000042.
		return "135" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/**
	 * Casts to TextView, which also covers EditText fields.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) {
		// At most 400 rounds of idling plus a 25 ms sleep, about 10 s, then the last check decides
		// pass or fail.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the activity that {@code from} (a screen or a service) asked for last, as the system would. */
	static <T extends Activity> T started(ContextWrapper from, Class<T> type) {
		// Takes the recorded intent off the queue, so each started activity can be taken only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
