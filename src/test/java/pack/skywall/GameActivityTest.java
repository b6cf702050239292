/*
 * Drives the game's activity under Robolectric. launch builds it, reads its private fields by
 * reflection and cancels its timer, so each test steps the game by hand. tick runs the timer task
 * and drains the main looper to refresh the texts, while play, aim and moonStep call Logic and
 * StrikeBall directly. Sounds are read from the SoundPool shadow and analytics hits from the log.
 */
package pack.skywall;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the game, through GameActivity as Robolectric builds it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Child indexes into the text group, in the order the texts sit in it; text() looks them up
	 * with these.
	 */
	private static final int LEVEL = 0, SHOTS = 1, RESULT = 2, START = 3, SPEED = 4;

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private Logic logic;
	private StrikeBall strikeBall;
	private ViewGroup frame;

	/**
	 * Runs the activity through create, start and resume, then keeps the pieces the helpers use;
	 * frame is the root layout, and its child 1 holds the texts.
	 */
	private void launch() throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		logic = game.getLogic();
		strikeBall = (StrikeBall) field("strikeBall");
		frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// The timer is made on a thread of its own; it is stopped here, and the tests tick by hand.
		waitForTimer();
		((Timer) field("timer")).cancel();
	}

	/**
	 * Polls for up to 500 × 10 ms = 5 s until the activity has made its timer task; if the task
	 * never appears the loop just ends, and the later cast or run fails instead.
	 */
	private void waitForTimer() throws Exception {
		for (int i = 0; i < 500 && field("timerTask") == null; i++) {
			Thread.sleep(10);
		}
	}

	/**
	 * Reads a private field declared on GameActivity itself from the current game, so game must be
	 * set before this is called.
	 */
	private Object field(String name) throws Exception {
		Field field = GameActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	private TextView text(int index) {
		return (TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(index);
	}

	private void assertShown(int index, String expected) {
		assertEquals(expected, text(index).getText().toString());
		assertEquals(View.VISIBLE, text(index).getVisibility());
	}

	/**
	 * Sends only an ACTION_DOWN at the frame's centre, with no matching ACTION_UP.
	 */
	private void touch() {
		long now = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
	}

	/**
	 * Runs the task body on the test thread, then idles the main looper so the text updates it
	 * posts are applied before any assertion.
	 */
	private void tick() throws Exception {
		((MyTimerTask) field("timerTask")).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// One step of the game thread while a level runs, until the state changes or limit steps.
	private void play(int limit) {
		for (int i = 0; i < limit && logic.getCanGame() == "process"; i++) {
			logic.transformMenu();
			strikeBall.moveBalls();
			strikeBall.checkAll();
		}
	}

	// Turns the moon to where a ball flies at 40..160 degrees, and puts the door offset past it.
	private void aim(int offset) {
		// A ball flies 90 degrees behind the moon (see StrikeBallTest), so a moon at 130..250
		// gives a ball at 40..160; the loop never ends if the moon cannot reach that range.
		while (logic.getDegree() < 130 || logic.getDegree() > 250) {
			logic.transformMenu();
		}
		// The last door becomes ball degree plus offset: with the moon at 200 and offset 11, the
		// ball flies at 110 and the door is at 121. That is inside the 5..16 degree lead
		// StrikeBallTest shows a ball passes with, while offset 150 falls well outside it.
		logic.degreeDoor.set(logic.degreeDoor.size() - 1, logic.getDegree() - 90 + offset);
	}

	// The moon's turn in one step of the game, in radians.
	private double moonStep() {
		float before = logic.getRadianMoon();
		logic.transformMenu();
		// Wraps the difference into [0, 2π) so a step across zero still counts as positive: before
		// 6.2 and after 0.1 gives 0.1 − 6.2 + 6.283 ≈ 0.18.
		return (logic.getRadianMoon() - before + 2 * Math.PI) % (2 * Math.PI);
	}

	private boolean played(int sound) throws Exception {
		return shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(sound);
	}

	/**
	 * Gathers every message logged under the Analytics tag, one per line, so a failed contains
	 * check prints them all.
	 */
	private static String analytics() {
		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.append(item.msg).append('\n');
		}
		return hits.toString();
	}

	/**
	 * Writes to the preferences file the game reads its level from, so it must run before launch;
	 * commit writes at once.
	 */
	private static void saveLevel(int level) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE)
				.edit().putInt("numberlevel", level).commit();
	}

	@Test
	public void launchShowsLevelShotsAndStart() throws Exception {
		launch();
		assertShown(LEVEL, "Level 1");
		assertShown(SHOTS, "1");
		assertShown(START, "Start");
		assertEquals("noactive", logic.getCanGame());
	}

	@Test
	public void touchStartsALevel() throws Exception {
		launch();
		touch();
		assertEquals("process", logic.getCanGame());
		assertEquals(1, logic.degreeDoor.size());
		assertEquals(View.INVISIBLE, text(START).getVisibility());
		assertEquals(View.INVISIBLE, text(RESULT).getVisibility());
		assertEquals(View.VISIBLE, text(SPEED).getVisibility());
		assertTrue(played(R.raw.click));
		assertTrue(analytics(), analytics().contains("action=1"));
	}

	@Test
	public void clickOnStartTextStartsALevel() throws Exception {
		launch();
		text(START).performClick();
		assertEquals("process", logic.getCanGame());
	}

	@Test
	public void tickShowsTheSpeedWhileTheMoonSpeedsUp() throws Exception {
		launch();
		touch();
		tick();
		// The first reading has two decimals. After 1000 more steps the moon turns further per
		// step and the reading lies between 1.5 and 5; after 5000 more it reads 5 msec with no
		// decimals.
		assertShown(SPEED, "1.00 msec");
		double firstStep = moonStep();
		for (int i = 0; i < 1000; i++) {
			logic.transformMenu();
		}
		assertTrue(firstStep > 0 && moonStep() > firstStep);
		tick();
		float speed = Float.parseFloat(text(SPEED).getText().toString().split(" ")[0]);
		assertTrue("speed " + speed, speed > 1.5f && speed < 5);
		for (int i = 0; i < 5000; i++) {
			logic.transformMenu();
		}
		tick();
		assertShown(SPEED, "5 msec");
	}

	@Test
	public void touchFiresOnlyWithShotsLeftAndTheLastBallOutOfTheRing() throws Exception {
		// Level 2 gives two shots, so the third attempt below is refused.
		saveLevel(2);
		launch();
		touch();
		aim(11);
		touch();
		assertTrue(played(R.raw.shoot));
		tick();
		assertShown(SHOTS, "1");
		assertEquals(1, strikeBall.ballX.size());
		assertEquals(logic.getCoordinateMoonX(), strikeBall.ballX.get(0), 0);
		assertEquals(logic.getCoordinateMoonY(), strikeBall.ballY.get(0), 0);
		strikeBall.checkAll();
		// While the first ball is still inside the wall ring, a touch fires nothing.
		touch();
		assertEquals(1, strikeBall.ballX.size());
		leaveRing();
		aim(11);
		touch();
		assertEquals(2, strikeBall.ballX.size());
		assertEquals(0, logic.getLeftShots());
		leaveRing();
		int balls = strikeBall.ballX.size();
		// With no shots left, a touch neither fires nor ends the level.
		touch();
		assertEquals(balls, strikeBall.ballX.size());
		assertEquals("process", logic.getCanGame());
	}

	// Steps until the last ball has left the wall ring, when the next shot may be fired.
	private void leaveRing() {
		strikeBall.checkAll();
		for (int i = 0; i < 100 && !logic.getBoolCheckFirstArc(); i++) {
			play(1);
		}
		assertTrue(logic.getBoolCheckFirstArc());
	}

	@Test
	public void aBallThatMissesItsDoorLoses() throws Exception {
		launch();
		touch();
		// Offset 150 keeps the door far from the ball's path, so the level is lost within 1000
		// steps; tick then carries the state onto the texts.
		aim(150);
		touch();
		play(1000);
		assertEquals("lost", logic.getCanGame());
		tick();
		assertShown(RESULT, "Game over");
		assertShown(START, "Again");
		assertEquals(View.INVISIBLE, text(SPEED).getVisibility());
	}

	@Test
	public void allBallsThroughTheirDoorsWinAndSaveTheNextLevel() throws Exception {
		launch();
		touch();
		// Offset 11 puts the door where the ball passes, so the one ball of level 1 gets through
		// and the level is won.
		aim(11);
		touch();
		play(1000);
		assertEquals("win", logic.getCanGame());
		tick();
		assertShown(RESULT, "You win!");
		assertShown(START, "Next level");
		SharedPreferences settings = game.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
		assertEquals(2, settings.getInt("numberlevel", 0));
		// The InterstitialAd in use marks itself loaded on loadAd, so this shows that a load was
		// requested.
		assertTrue(((InterstitialAd) field("interstitial")).isLoaded());
	}

	@Test
	public void aSavedLevelIsShownAndGivesThatManyShots() throws Exception {
		saveLevel(3);
		launch();
		assertShown(LEVEL, "Level 3");
		assertShown(SHOTS, "3");
		touch();
		assertEquals(3, logic.getLeftShots());
	}

	@Test
	public void resumeSendsAScreenView() throws Exception {
		launch();
		// Clears the log so that only hits sent by this pause and resume are checked.
		ShadowLog.clear();
		controller.pause().resume();
		assertTrue(analytics(), analytics().contains("screen=GameActivity {type=screenview}"));
	}

	@Test
	public void destroyStopsTheTimer() throws Exception {
		// Builds the activity without launch, because launch cancels the timer itself and would
		// hide whether destroy does.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		waitForTimer();
		controller.pause().stop().destroy();
		// A cancelled timer takes no more tasks.
		assertThrows(IllegalStateException.class, () -> ((Timer) field("timer")).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
