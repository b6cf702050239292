package pack.skywall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game with Robolectric as the host: mvn test -Dtest=GameStart [-Dtouches=N].
 * Touches the middle of the screen N times (default 2), prints the texts after each touch and
 * writes the last screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Surface surface = (Surface) frame.getChildAt(0);
		ViewGroup texts = (ViewGroup) frame.getChildAt(1);
		SurfaceHolder holder = surface.getHolder();
		// Android tells the surface's callbacks that it was created, and the game thread starts.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		waitForTimer();
		print("launch", game, texts);
		int touches = Integer.getInteger("touches", 2);
		for (int i = 1; i <= touches; i++) {
			long now = SystemClock.uptimeMillis();
			frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
					frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
			frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
					frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
			waitForTimer();
			print("touch " + i, game, texts);
		}
		Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		synchronized (holder) {
			surface.onDraw(canvas);
		}
		texts.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		controller.pause().stop().destroy();
	}

	// The timer ticks every 200 ms on its own thread and posts its work to the main looper.
	private static void waitForTimer() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The texts are added in this order: level, shots left, result, start, speed.
	private static void print(String when, GameActivity game, ViewGroup texts) {
		StringBuilder line = new StringBuilder(when + ":");
		String[] names = { "level", "shots", "result", "start", "speed" };
		for (int i = 0; i < names.length; i++) {
			TextView text = (TextView) texts.getChildAt(i);
			line.append(" ").append(names[i]).append("='").append(text.getText()).append("'")
					.append(text.getVisibility() == View.VISIBLE ? "" : " (hidden)");
		}
		System.out.println(line.append(" state=").append(game.getLogic().getCanGame()));
	}
}
