package pack.skywall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;
import java.util.Timer;

/**
 * Hosts the game: a Surface drawing the scene sits under a RelativeLayout of texts. A 200 ms timer
 * refreshes the texts and checks for win or loss. Touching anywhere fires a ball or starts a
 * level.
 */
@SuppressLint("NewApi")
public class GameActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {

	private Surface surface;
	private RelativeLayout gameRelative;
	private InterstitialAd interstitial;
	private Typeface custom_font;
	private GoogleAnalytics analytics;
	private Tracker tracker;
	private ImageButton leaderButton;
	private Logic logic;
	private StrikeBall strikeBall;
	private Timer timer;
	private MyTimerTask timerTask;
	private TextView levelText;
	private TextView centerText;
	private TextView speedText;
	private TextView startText;
	private TextView resultText;
	private int width, height;
	private int numberLevel = 1;
	SharedPreferences mSettings;
	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_LEVEL = "numberlevel";
	private SoundPool soundPool;
	public int soundKnopka;
	private int soundStrike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. createScreenSizeSurfaceLogic must run before the text creators, since
		// they read width and logic. createRelativeLayout must run after all of them, because it
		// adds every text view.
		super.onCreate(savedInstanceState);
		// Get the shared GoogleAnalytics object.
		analytics = GoogleAnalytics.getInstance(this);

		// Do GoogleAnalytics Settings.
		analytics.setLocalDispatchPeriod(30);

		// Create the Tracker.
		tracker = analytics.newTracker("UA-XXXXXXXX-X");

		// Set Exception Reporting enabled.
		tracker.enableExceptionReporting(true);

		// Enable Activity Tracking.
		tracker.enableAutoActivityTracking(true);
		// Тут подключаем красивый шрифт
		custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/shrift.ttf");
		// Load the shared preferences.
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		// Загружаем сохраненный уровень
		load();
		// !!!тут создаем surface, logic, strikeBall и задаем размеры!!! ( We
		// create surface, logic, strikeBall and set the resolution)
		createScreenSizeSurfaceLogic();
		// Начальные настройки логики: число выстрелов и неактивное состояние
		logic.setLeftShots(numberLevel);
		// "noactive" makes the first touch start a level instead of firing.
		logic.setCanGame("noactive");
		// Создаем базовый Layout (FrameLayout) ( We create base layout,
		// FrameLayout so we overlapping picture on picture)
		FrameLayout game = new FrameLayout(this);
		// Вызываем метод для сздания звука ( Create sound)
		createSound();
		// Создаем текствью со скоростью ( Create text with speed manage)
		createSpeedText();
		// Создаем текст для выигрыша или проигрыша ( Create text for win or
		// loose)
		createResultText();
		// Создаем кнопку с кубком ( Create cup button)
		createButtonLeader();
		// Создаем текст "старт" и т.д. ( Create "start" button text ) 
		createStartText();
		// Создаем текст с номером уровня ( We create level count)
		createLevelText();
		// Создаем центральный текст с числом оставшихся выстрелов
		createCenterText();
		// Тут создаем сам релатив и добавляем на него тексты
		// ( Put these elements to the relativeLayout)
		createRelativeLayout();
		// Далее добавляем на фрейм наш сурфейс, где все картинку рисуются ( Add
		// on FrameLayout surface, where everything is drawn)
		game.addView(surface);
		// Добавляем на фрейм сразу релатив со всеми кнопками и надписями ( Add
		// relativeLayout with buttons and strings on the FrameLayout (background))
		game.addView(gameRelative);
		// Присваиваем наш фрейм ко всему экрану ( Set our FrameLayout whole
		// screen)
		setContentView(game);
		// Определяем слушателей на кнопки
		game.setOnTouchListener(this);
		// Теперь на кнопку "старт"
		startText.setOnClickListener(this);
		// Таймер для обновления экрана ( We update screen, use Timer.class)
		setTimer();
		// Повторно загружаем сохраненный уровень
		load();

	}

	// Загружаем межстраничную рекламу (interstitial), id блока берется из
	// R.string.banner_ad_unit_id

	private void createBanner() {

		// Any failure is swallowed and interstitial keeps its previous value. An ad is loaded on a
		// win and may be shown on a later loss.
		try {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.banner_ad_unit_id));

			AdRequest adRequest = new AdRequest.Builder().build();

			interstitial.loadAd(adRequest);

		} catch (Exception e) {
		}

	}

	// metod sound
	private void createSound() {
		// At most two sounds play at once. The volume keys are tied to the music stream these
		// sounds use.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundKnopka = soundPool.load(this, R.raw.click, 1);
		soundStrike = soundPool.load(this, R.raw.shoot, 1);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	// text start
	private void createStartText() {
		startText = new TextView(this);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		startText.setLayoutParams(paramsText);
		startText.setTextColor(Color.WHITE);
		// Text size in sp is taken from the pixel width, so a 1080 px screen gives 54.
		startText.setTextSize(width / 20);
		startText.setY((float) (logic.getHeight() * 0.8));
		startText.setTypeface(custom_font);
		startText.setText(getResources().getString(R.string.start));
		// Id 2 sends clicks to clickStart in onClick.
		startText.setId(2);
	}

	// create result text
	private void createResultText() {
		resultText = new TextView(this);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		resultText.setLayoutParams(paramsText);
		resultText.setTextColor(Color.WHITE);
		resultText.setTextSize(width / 22);
		resultText.setY((float) (logic.getHeight() * 0.15));
		resultText.setTypeface(custom_font);
		resultText.setText("");
		resultText.setVisibility(View.INVISIBLE);
	}

	// create speed text
	private void createSpeedText() {
		speedText = new TextView(this);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		speedText.setLayoutParams(paramsText);
		speedText.setTextColor(Color.WHITE);
		speedText.setTextSize(width / 28);
		speedText.setTypeface(custom_font);
		speedText.setText("");
		speedText.setPadding(0, 15, 20, 0);
		speedText.setVisibility(View.INVISIBLE);
	}

	// create relativeLayout and put elements on it
	private void createRelativeLayout() {
		gameRelative = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gameRelative.setLayoutParams(params);
		gameRelative.addView(levelText);
		gameRelative.addView(centerText);
		gameRelative.addView(resultText);
		gameRelative.addView(startText);
		gameRelative.addView(speedText);

	}

	// createScreenSizeSurface
	private void createScreenSizeSurfaceLogic() {
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		// The game runs in portrait only. Every size below is derived from the width read here.
		if (width >= height) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Logic, StrikeBall and Surface share this one Logic instance.
		logic = new Logic(width, height);
		strikeBall = new StrikeBall(logic);
		surface = new Surface(this, logic, strikeBall);

	}

	// create level text
	private void createLevelText() {
		levelText = new TextView(this);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		levelText.setLayoutParams(paramsText);
		levelText.setTextColor(Color.WHITE);
		levelText.setTextSize(width / 28);
		levelText.setX(15);
		levelText.setY(15);
		levelText.setTypeface(custom_font);
		levelText.setText(getResources().getString(R.string.level) + " "
				+ this.numberLevel);
		// Shares id 2 with startText, but no click listener is set on this view.
		levelText.setId(2);

	}

	// create centerText
	private void createCenterText() {
		centerText = new TextView(this);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		centerText.setLayoutParams(paramsText);
		centerText.setTextColor(Color.WHITE);
		centerText.setTextSize(width / 20);
		centerText.setTypeface(custom_font);
		String str = Integer.toString(this.numberLevel);
		centerText.setText(str);
		centerText.setPadding(0, width / 25, 0, 0);
	}

	// create ButtonLeader
	private void createButtonLeader() {
		leaderButton = new ImageButton(this);
		RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsButton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		Drawable dr = getResources().getDrawable(R.drawable.cup);
		Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
		int bitmapWidth = bitmap.getWidth();
		// The cup is scaled to a tenth of the screen width. A 1080 px screen and a 216 px bitmap
		// give 108 / 216 = 0.5. The crop is bitmapWidth square, so the bitmap must be at least as
		// tall as it is wide.
		float scaleWidth = ((float) (logic.getWidth() / 10)) / bitmapWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		//if statements for api version 
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapWidth,
				matrix, true);
		Drawable cupDrawable = new BitmapDrawable(getResources(),
				resizedBitmap);
		// setBackground exists only from API 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    leaderButton.setBackgroundDrawable(cupDrawable);
		  } else {
		    leaderButton.setBackground(cupDrawable);
		  }

		leaderButton.setOnClickListener(this);
		// Id 1 reaches onClick, where it does nothing.
		leaderButton.setId(1);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_DOWN acts. Returning true keeps the gesture, so MOVE and UP still arrive and
		// are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionMenu();
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		case MotionEvent.ACTION_UP:
			
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			clickStart();
			break;
		case 1:

			break;
		}

	}

	// A shot needs three things: shots left, a level in progress, and boolCheckFirstArc true.
	// StrikeBall keeps that flag false while the last ball is still near the centre. In any other
	// state, a touch while idle starts a level. The shot holds the surface's holder, as the game
	// thread does while it steps, so no step sees the shot taken before its ball exists.
	private void actionMenu() {
		if (logic.getLeftShots() > 0 && logic.getCanGame() == "process"
				&& logic.getBoolCheckFirstArc() == true) {
			playSound(soundStrike);
			synchronized (surface.getHolder()) {
				logic.minusLeftShots();
				logic.signChange();
				strikeBall.createBall();
			}
		} else if (logic.getCanGame() == "noactive") {
			clickStart();
		}

	}

	// Resets the level. action() picks a random moon angle and empties the door list, and the ball
	// lists are cleared. Level N gets N shots. createOneArc must follow action(), because it
	// places the door relative to the fresh moon degree.
	private void clickStart() {
		playSound(soundKnopka);
		logic.setLevel(numberLevel);
		logic.action();
		logic.setMinusSpeed(0);
		strikeBall.action();
		logic.setLeftShots(numberLevel);
		levelText.setText(getResources().getString(R.string.level) + " "
				+ this.numberLevel);
		startText.setVisibility(View.INVISIBLE);
		resultText.setVisibility(View.INVISIBLE);
		speedText.setVisibility(View.VISIBLE);
		logic.createOneArc();
		logic.setCanGame("process");
		String str = Integer.toString(numberLevel);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction(str)
				.build());

	}

	// set timer
	private void setTimer() {
		// Scheduling happens on a new thread. The first run is immediate, then every 200 ms, and
		// MyTimerTask posts its work to the UI thread. If scheduling throws, timer and timerTask
		// may be left unset.
		Runnable runnable = new Runnable() {
			public void run() {
				synchronized (this) {
					try {
						timer = new Timer();
						timerTask = new MyTimerTask(GameActivity.this,
								centerText, speedText);
						timer.schedule(timerTask, 0, 200);
					} catch (Exception e) {
					}
				}
			}

		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	// Runs on the UI thread on every timer tick. Each outcome is handled once, because the state
	// goes back to "noactive". A win raises and saves the level before the texts change.
	public void checkGame() {

		if (logic.getCanGame() == "win") {
			// Загружаем рекламу при выигрыше, показывается она позже, при
			// проигрыше
			createBanner();
			numberLevel++;
			save();
			resultText.setText(getResources().getString(R.string.win));
			startText.setText(getResources().getString(R.string.nextLevel));
			resultText.setVisibility(View.VISIBLE);
			startText.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			logic.setCanGame("noactive");
		}
		if (logic.getCanGame() == "lost") {
			showBanner();
			resultText.setText(getResources().getString(R.string.gameOver));
			startText.setText(getResources().getString(R.string.again));
			resultText.setVisibility(View.VISIBLE);
			startText.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			logic.setCanGame("noactive");
		}
	}

	private void showBanner() {

		try {
			Random ran = new Random();
			// nextInt(6) returns 0..5, so a loaded ad appears on about one loss in six.
			int rand = ran.nextInt(6);
			if (interstitial.isLoaded() && rand == 2) {
				interstitial.show();
			}

		} catch (Exception e) {
		}

	}

	public Logic getLogic() {
		return logic;
	}

	// Keeps the current value, 1 on first launch, when nothing has been saved yet. onCreate calls
	// this twice.
	private void load() {
		if (mSettings.contains(APP_PREFERENCES_LEVEL)) {
			Log.d("TAG", "ЗАГРУЖАЕМ");
			// Получаем число из настроек
			numberLevel = mSettings.getInt(APP_PREFERENCES_LEVEL, 0);
		}
	}

	// commit writes synchronously. This is also called from onResume, onPause, onStop and
	// onDestroy.
	private void save() {
		// Получаем редактор настроек
		SharedPreferences.Editor editor = mSettings.edit();
		// Добавляем или изменяем данные
		editor.putInt(APP_PREFERENCES_LEVEL, numberLevel);
		// Сохраняем изменения
		editor.commit();
	}

	public void playSound(int sound) {
		// Full volume on both channels, priority 0, no loop, normal rate.
		soundPool.play(sound, 1, 1, 0, 0, 1);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		save();
		timer.cancel();
		soundPool.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.setScreenName("GameActivity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		save();
	}

	@Override
	protected void onPause() {
		super.onPause();
		save();
	}

	@Override
	protected void onStop() {
		super.onStop();
		save();
	}

}
