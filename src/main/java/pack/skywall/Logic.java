/*
 * Holds the game's geometry and per-step state: the moon orbiting the screen centre, its growing
 * speed, the door angles, shots left and the game state string. The constructor sizes everything
 * from the screen width and calls action(), which resets speed, clears the doors and places the
 * moon; each transformMenu() call then advances one step. Doors come from createOneArc() at level
 * start and createArc() as shots clear, and StrikeBall reads degreeDoor by index and removes
 * entries through deleteArc().
 */
package pack.skywall;

import android.graphics.Point;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

public class Logic {

	private int width, height;
	private Point centerScreen;
	private int radiusEarth;
	private int radiusMoon;
	private int radiusBlackCircle;
	private int radiusTranspCircle;
	private float speed, speedForText, startSpeed;
	private BigDecimal roundedSpeed;
	private int sign = 1;
	private int leftShots;
	private float coordinateMoonX, coordinateMoonY,
			coordinateArrowX, coordinateArrowY;
	private int level;
	private float degreeMoon, centerDegree;
	private String canGame;
	private float minusSpeed;
	private int degree;
	public ArrayList<Integer> degreeDoor;
	private float radianMoon;
	private boolean boolCheckFirstArc;
	

	public Logic(int widthGame, int heightGame) {
		this.width = widthGame;
		this.height = heightGame;
		centerScreen = new Point(widthGame / 2, heightGame / 2);
		radiusEarth = widthGame / 10;
		radiusMoon = widthGame / 29;
		radiusBlackCircle = (int) (widthGame * 0.45);
		radiusTranspCircle = (int) (widthGame * 0.4);
		// Law of cosines: bca / (2 r^2) is the cosine of the angle that a chord of length 2 *
		// radiusMoon spans on the transparent circle, so degreeMoon is a ball's angular width
		// there. For width 1080 (r = 432, radiusMoon = 37) this is about 9.8 degrees, and
		// centerDegree, the door width, about 21.6.
		float bca = getRadiusTranspCircle() * getRadiusTranspCircle()
				+ getRadiusTranspCircle() * getRadiusTranspCircle() - getRadiusMoon()
				* 4 * getRadiusMoon();
		float de = (float) Math.acos(bca
				/ (getRadiusTranspCircle() * 2 * getRadiusTranspCircle()));
		degreeMoon = (float) (180 * de / Math.PI);
		centerDegree = 2.2f * degreeMoon;
		action();

	}

	public void action() {
		speedForText = 1;
		minusSpeed = 0;
		speed = (float) Math.PI * 2 / 250;
		startSpeed = speed;
		degreeDoor = new ArrayList<Integer>();
		chooseCoordinateMoon();
		transformMenu();
	}

	public void transformMenu() {
		// Speed grows while minusSpeed / 0.6 stays under 200, about 4775 calls after a reset (120
		// / 0.0251). Each call adds startSpeed / 30 to the shown value, taking it from 1 to 5,
		// while the real speed ends near 3.5 times startSpeed and then stays.
		minusSpeed += startSpeed;
		float some = 250 - (minusSpeed / 0.6f);
		if (some > 50) {
			speed += startSpeed / 1900;
			speedForText += 4 / (200 / startSpeed)
					/ 0.6f;
			roundedSpeed = new BigDecimal(speedForText);
			roundedSpeed = roundedSpeed.setScale(2, BigDecimal.ROUND_HALF_UP);
			if (roundedSpeed.floatValue() >= 5) {
				BigDecimal k = new BigDecimal(5);
				k = k.setScale(0, BigDecimal.ROUND_HALF_UP);
				roundedSpeed = k;
			}

		} else {
			speedForText = 5;
			BigDecimal k = new BigDecimal(speedForText);
			k = k.setScale(0, BigDecimal.ROUND_HALF_UP);
			roundedSpeed = k;
		}
		// Moon and arrow share one angle, the arrow 1.5 moon radii further out; sin drives x and
		// cos drives y, so angle 0 lies along +y. degree is this angle truncated to 0 to 359.
		radianMoon = (float) ((radianMoon + speed) % (Math.PI * 2));
		coordinateMoonX = (float) (getCenterScreenX() + (getRadiusEarth() * 1.5)
				* Math.sin(radianMoon));
		coordinateMoonY = (float) (getCenterScreenY() + (getRadiusEarth() * 1.5)
				* Math.cos(radianMoon));
		coordinateArrowX = (float) (getCenterScreenX() + ((getRadiusEarth() * 1.5) + (getRadiusMoon() * 1.5))
				* Math.sin(radianMoon));
		coordinateArrowY = (float) (getCenterScreenY() + ((getRadiusEarth() * 1.5) + (getRadiusMoon() * 1.5))
				* Math.cos(radianMoon));
		degree = (int) (radianMoon * (180 / Math.PI));
	}

	public void createOneArc() {
		Random ran = new Random();
		int rand;
		int itDegree;
		// Чекаем двери теперь
		do {
			rand = 90 + ran.nextInt(90);
			itDegree = (degree + rand) % 360;
		} while (itDegree - (int)getCenterDegree() < 0);
		degreeDoor.add(itDegree);
		boolCheckFirstArc = true;
		Log.d("TAG", "Door: " + itDegree );

	}

	public void createArc() {
		
		// Needs at least one door in the list, as the new one is placed 90 to 179 degrees past the
		// last, with the same reroll rule.
		if (leftShots >= 1) {
			// создаем новую дверь
			Random ran = new Random();
			int rand;
			int itDegree;
			do {
				rand = 90 + ran.nextInt(90);
				Log.d("TAG", "rand: " + rand + "ddd: " + degreeDoor.get(degreeDoor.size()-1));
				itDegree = (degreeDoor.get(degreeDoor.size() - 1)
						+ rand) % 360;
			} while (itDegree - (int)getCenterDegree() < 0);
			
			degreeDoor.add(itDegree);
			
			boolCheckFirstArc = true;
		}

	}

	public void chooseCoordinateMoon() {
		Random ran = new Random();
		// Integer division gives a whole number of radians from 0 to 6; 455 becomes 4.
		int rand = ran.nextInt(628) / 100;
		radianMoon = rand;
	}

	public String getSpeedForText() {

		// roundedSpeed is always set, because the constructor runs action().
		return this.roundedSpeed.toString();
	}

	/**
	 * Removes by index, not by value; StrikeBall passes a ball index, so door i belongs to ball i.
	 */
	public void deleteArc(int i) {
		degreeDoor.remove(i);
	}

	public void signChange() {
		sign = -sign;
	}

	public void minusLeftShots() {
		this.leftShots--;
	}

	public void setLeftShots(int leftShots) {
		this.leftShots = leftShots;
	}

	public int getWidth() {
		return width;
	}

	public int getSign() {
		return sign;
	}

	public int getHeight() {
		return height;
	}

	public String getCanGame() {
		return canGame;
	}

	public void setCanGame(String canGame) {
		this.canGame = canGame;
	}

	public int getDegree() {
		return degree;
	}

	public void setMinusSpeed(int minusSpeed) {
		this.minusSpeed = minusSpeed;
	}

	public float getDegreeMoon() {
		return degreeMoon;
	}

	public float getCenterDegree() {
		return centerDegree;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLeftShots() {
		return this.leftShots;
	}

	public int getRadiusEarth() {
		return radiusEarth;
	}

	public int getRadiusMoon() {
		return radiusMoon;
	}

	public float getRadianMoon() {
		return radianMoon;
	}

	public int getCenterScreenX() {
		return centerScreen.x;
	}

	public int getCenterScreenY() {
		return centerScreen.y;
	}

	public boolean getBoolCheckFirstArc() {
		return boolCheckFirstArc;
	}

	public void setBooleanCheckFirstArc(boolean b) {
		boolCheckFirstArc = b;
	}

	public int getRadiusBlackCircle() {
		return radiusBlackCircle;
	}

	public int getRadiusTranspCircle() {
		return radiusTranspCircle;
	}

	public float getCoordinateMoonX() {
		return coordinateMoonX;
	}

	public float getCoordinateMoonY() {
		return coordinateMoonY;
	}

	public float getCoordinateArrowX() {
		return coordinateArrowX;
	}

	public float getCoordinateArrowY() {
		return coordinateArrowY;
	}

}
