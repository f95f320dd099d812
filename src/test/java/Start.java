/*
 * Runs the app under Robolectric the way a launcher would. It resolves the start activity and
 * builds it, then follows any activity it starts while finishing. It draws frames of the activity
 * left on screen, saves that screen as a PNG and prints its class. The device reports no network,
 * and every media source reports a length.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.alvaza.city.smash.Star6731.LayerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: plays the host's part. Builds the launcher activity (or the one named by -Dstart),
 * follows each activity it starts as Android would, draws frames of the shown one, writes the
 * screen to target/screen.png and prints which activity is shown.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// a device with no network, whose decoder plays every sound
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Every media source reports 1000 ms long with no preparation delay, so any player can
		// prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String name = System.getProperty("start");
		Intent intent;
		// Without -Dstart, the first activity resolved for MAIN and LAUNCHER in the app's package
		// is used; get(0) throws if there is none.
		if (name == null || name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		} else {
			// -Dstart must be a fully qualified activity class name, resolved against the app's
			// package.
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		Activity activity = launch(intent);
		// A started activity is followed only while the current one is finishing, as with a splash
		// that hands off. If the current activity stays open, the loop stops and that activity is
		// the one drawn.
		for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && activity.isFinishing();
				next = shadowOf(activity).getNextStartedActivity()) {
			activity = launch(next);
		}
		// The frame count comes from -Dframes, with a default of 60.
		int frames = Integer.getInteger("frames", 60);
		View root = activity.getWindow().getDecorView();
		// The decor view is sized by setup, so the bitmap matches the configured screen.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < frames; i++) {
			// Running queued main-looper work before each draw lets posted invalidations and
			// handlers advance the app between frames.
			ShadowLooper.idleMainLooper();
			root.draw(new Canvas(screen));
		}
		File png = new File("target/screen.png");
		// try-with-resources closes the file even if compress fails; the target directory must
		// already exist.
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shown: " + activity.getClass().getName() + " (" + frames + " frames, "
				+ png.getAbsolutePath() + ")");
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// An intent without an explicit component would fail here; both paths above set one.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Starting " + type.getName());
		// setup drives create, start, post-create, resume and the first layout.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
