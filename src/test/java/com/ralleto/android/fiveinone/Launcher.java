package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralleto.android.ChessAx.GameView;

import java.io.FileOutputStream;

import demo.example.ScoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The launcher's command, run on purpose and not with the tests:
 * {@code mvn -B -q test -Dtest=Launcher [-Dscreen=Name] [-Daction=...]}. It starts Logo, or the named
 * screen as Android would, follows every screen that one starts by itself (the splash timers run
 * in real time), and saves a picture of each under target/screen-N-Name.png. A screen that the
 * manifest holds in landscape gets an 800x480 display. Minesweeper's scores go to the score
 * server's stand-in on this machine. Chess draws on a surface from a thread of its own, which
 * Robolectric's surface without a canvas can't host: the launcher runs its game engine in that
 * thread's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Launcher
{
	@Test
	public void launch() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Maint.uri = ScoreServer.start(0).uri();
		String screen = System.getProperty("screen", "Logo");
		Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN))
				.setClassName(RuntimeEnvironment.getApplication(), getClass().getPackage().getName() + "." + screen);
		for (int shot = 1; intent != null; shot++)
		{
			boolean landscape = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(intent.getComponent(), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			RuntimeEnvironment.setQualifiers(landscape ? "w800dp-h480dp-land" : "w320dp-h480dp-port");
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = null;
			GameView surface = surfaceOf(activity.getWindow().getDecorView());
			if (surface != null)
			{
				surface.getGameEngine().onCreate(surface);
				surface.getGameEngine().onSizeChange(surface, surface.getWidth(), surface.getHeight());
			}
			for (long waited = 0; intent == null && waited < 5000; waited += 100)
			{
				Thread.sleep(100);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				if (surface != null)
					surface.getGameEngine().onLoop(surface);
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
			}
			save(activity, shot, surface);
			if (surface != null)
				surface.getGameEngine().onDestroy(surface);
		}
	}

	private static GameView surfaceOf(View view)
	{
		if (view instanceof GameView)
			return (GameView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			GameView found = surfaceOf(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static void save(Activity activity, int shot, GameView surface) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.layout(0, 0, width, height);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (surface != null)
		{
			int[] at = new int[2];
			surface.getLocationInWindow(at);
			canvas.translate(at[0], at[1]);
			surface.getGameEngine().onDraw(canvas);
		}
		String name = "target/screen-" + shot + "-" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(name))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + name);
	}
}
