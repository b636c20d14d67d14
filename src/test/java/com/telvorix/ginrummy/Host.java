package com.telvorix.ginrummy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.telvorix.ginrummyandroid.service.GinRummyGameService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves out: it builds the real game service and answers the
 * screen's bind with its binder, as Android would. It also lets the real game and AI threads run
 * while the main looper goes on.
 */
public final class Host {

	private Host() {
	}

	/** Builds the service and registers the binder its onBind gives for the bind intent. */
	public static GinRummyGameService bindGameService(boolean aiMatch) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, GinRummyGameService.class).putExtra("aimatch", aiMatch);
		GinRummyGameService service = Robolectric.buildService(GinRummyGameService.class, intent).create().get();
		IBinder binder = service.onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, GinRummyGameService.class), binder);
		return service;
	}

	/** Runs the main looper until the condition holds; false when the time ran out. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}
}
