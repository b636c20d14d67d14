package com.telvorix.ginrummy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the host here: GinRummyApp is created, the launcher activity
 * (or the one named by -Dactivity, with -DaiMatch=true for an AI match) starts with the game
 * service bound, runs for -Dseconds (3) and its screen is saved as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart [-Dactivity=GinRummyGameActivity] [-DaiMatch=true]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "GinRummyActivity");
		boolean aiMatch = Boolean.getBoolean("aiMatch");
		Class<? extends Activity> type = Class.forName("com.telvorix.ginrummyandroid.activities." + name)
				.asSubclass(Activity.class);
		Host.bindGameService(aiMatch);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("playAIMatch", aiMatch);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long seconds = Long.getLong("seconds", 3);
		Host.waitFor(() -> false, seconds * 1000);

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + name + "; screen saved to " + file.getAbsolutePath());
	}
}
