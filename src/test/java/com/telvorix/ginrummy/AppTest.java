package com.telvorix.ginrummy;

import com.telvorix.ginrummyandroid.GinRummyBitmapManager;
import com.telvorix.ginrummyandroid.SoundManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app in Robolectric. Robolectric creates GinRummyApp for each test
 * but keeps one class loader, so the process-wide singletons that a real process starts without
 * are cleared after each test, and the sound thread is ended.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void clearProcess() throws Exception {
		SoundManager.getInstance().requestStop();
		setStatic(GinRummyBitmapManager.class, "instance");
		Class<?> helper = Class.forName("com.telvorix.ginrummyandroid.AndroidData$DatabaseHelper");
		setStatic(helper, "instance");
		setStatic(helper, "writableDatabase");
	}

	private static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
