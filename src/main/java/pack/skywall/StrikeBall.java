/*
 * Tracks fired balls in parallel lists sharing one index per ball: position, travel angle, angle
 * in degrees and whether it passes its door. createBall() adds a ball at the moon; moveBalls()
 * steps balls outward and drops those off screen; checkAll() declares a loss when a door-missing
 * ball reaches the ring, and adds the next door once the newest ball is far enough out.
 */
package pack.skywall;

import android.util.Log;

import java.util.ArrayList;

public class StrikeBall {
	
	
	public ArrayList<Float> ballX, ballY;
	public ArrayList<Boolean> inDoorArray;
	public ArrayList<Integer> degreeBallArray; 
	private Logic logic;
	public ArrayList<Float> radianArray;
	private float speed;
	private boolean nextArcPending;
	
	public StrikeBall( Logic logic){
		this.logic  = logic;
		// Integer division comes first: a 1080 px width gives 27 px per step.
		speed = logic.getWidth()/ 40;
		action();
	}
	
	public void action(){
		ballX = new ArrayList <Float> ();
		ballY = new ArrayList <Float>();
		inDoorArray = new ArrayList <Boolean> ();
		degreeBallArray = new ArrayList <Integer> ();
		radianArray =  new ArrayList <Float>();
	}
	
	public void createBall(){
		
		nextArcPending= true;
		// Ball angle is the moon's degree minus 90, wrapped into 0 to 359; degree 30 gives 300.
		if ( logic.getDegree() - 90 < 0 ){
			degreeBallArray.add( logic.getDegree() + 360 - 90);
			Log.d("TAG", "Degree Ball: " + ( logic.getDegree() + 360 - 90));
		}else {
			degreeBallArray.add( logic.getDegree() - 90);
			Log.d("TAG", "Degree Ball: " + ( logic.getDegree()  - 90));
		}
		radianArray.add(logic.getRadianMoon());
		ballX.add(logic.getCoordinateMoonX());
		ballY.add(logic.getCoordinateMoonY());
		// Adds this ball's pass/fail entry to inDoorArray at the same index.
		checkInDoor();
	}
	// метод для того чтобы двигать снаряды
	public void moveBalls() {
		for (int i = 0; i < radianArray.size(); i++) {
			float x = (float) (ballX.get(i) + speed * Math.sin(radianArray.get(i)));
			ballX.set(i, x);
			float y = (float) (ballY.get(i) + speed * Math.cos(radianArray.get(i)));
			ballY.set(i, y);
		}
		deleteBall();
	}
	// логика по проверки удаления всех дверей и проигрыша, смотрим чтоб все
	// снаряды
	// не уничтожили землю
	public void checkAll() {
		for (int i = 0; i < degreeBallArray.size(); i++) {
			if (inDoorArray.get(i) == false) {
				if ( checkDistance(i) ){ 
					logic.setCanGame("lost");
					Log.d("TAG", "EXIT");
				}
			}
		}
		if (degreeBallArray.size() != 0) {
			checkDistanceDeleteArc();
		}
	}

	// метод, в котором нужно посчитать расстояние между двумя точками и
	// проверить не попал ли он в землю
	private boolean checkDistance(int i) {
		float a = Math.abs(logic.getCenterScreenX() - ballX.get(i));
		float b = Math.abs(logic.getCenterScreenY() - ballY.get(i));
		float gip = (float) Math.sqrt(a * a + b * b);
		// Reaching the ring: for width 1080 that is 432 - 37 + 3 = 398 px from centre.
		return (gip >= logic.getRadiusTranspCircle()
				- logic.getRadiusMoon() + 3);
	}

	// метод по гипотенузе считаем сне прошел ли первый снаряд дверью
	private void checkDistanceDeleteArc() {
		float a = Math.abs(logic.getCenterScreenX()
				- ballX.get(degreeBallArray.size() - 1));
		float b = Math.abs(logic.getCenterScreenY()
				- ballY.get(degreeBallArray.size() - 1));
		float gip = (float) Math.sqrt(a * a + b * b);
		// While the newest ball is within the black circle plus one moon diameter (560 px at width
		// 1080), further shots stay blocked; once beyond, nextArcPending lets createArc run only
		// once for that ball.
		if (gip < logic.getRadiusBlackCircle()
				+ logic.getRadiusMoon() * 2 ) {
			logic.setBooleanCheckFirstArc(false);
		} else {
			if (nextArcPending == true) {
				nextArcPending = false;
				logic.createArc();
			}

			logic.setBooleanCheckFirstArc(true);
		}
	}

	private void checkInDoor() {
		float startDoor = Math.abs(logic.degreeDoor.get(logic.degreeDoor
				.size() - 1));
		float endBall = Math.abs(degreeBallArray.get(
				degreeBallArray.size() - 1) + (logic.getDegreeMoon()/2) );
		float startBall = Math.abs(degreeBallArray.get(
				degreeBallArray.size() - 1) - (logic.getDegreeMoon()/2));
		float endDoor = Math.abs(logic.degreeDoor.get(logic.degreeDoor
				.size() - 1) - logic.getCenterDegree()) ;
		// The ball's span of degreeMoon must lie fully inside the door span from door -
		// centerDegree to door. With door 200, centerDegree 21.6 and degreeMoon 9.8, ball 195
		// passes (190.1 to 199.9) but 196 does not.
		if (startDoor > endBall
				&& startBall > endDoor) {
			inDoorArray.add(true);
		} else {
			inDoorArray.add(false);
		}
	}

	// удаляем изображание снаряда
	public void deleteBall() {
		for (int i = 0; i < radianArray.size(); i++) {
			if (ballX.get(i) > logic.getWidth() + logic.getRadiusEarth()
					||  ballX.get(i) < -logic.getRadiusEarth()
					|| ballY.get(i) > logic.getHeight()
							+ logic.getRadiusEarth()
					|| ballY.get(i) < - logic.getRadiusEarth()) {
				ballX.remove(i);
				ballY.remove(i);
				radianArray.remove(i);
				degreeBallArray.remove(i);
				inDoorArray.remove(i);
				logic.deleteArc(i);
			}
		}
		// A win needs no ball in flight and no shots left.
		if (degreeBallArray.size() == 0
				&& logic.getLeftShots() == 0) {
			logic.setCanGame("win");
			Log.d("TAG", "you win");
		}
	}	

}
