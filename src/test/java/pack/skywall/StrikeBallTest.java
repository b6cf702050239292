/*
 * Fires balls by writing Logic's private degree field by reflection and then calling createBall.
 * It then reads StrikeBall's lists to check which balls pass their door, at what degree they fly,
 * and what deleteBall clears.
 */
package pack.skywall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules a shot rests on, on a 1080 px wide screen (centerDegree 21.6, degreeMoon 9.8). */
@RunWith(RobolectricTestRunner.class)
public class StrikeBallTest {

	private final Logic logic = new Logic(1080, 1920);
	private final StrikeBall strikeBall = new StrikeBall(logic);

	// Fires a ball with the moon at the given degree.
	private void fireAt(int moonDegree) throws Exception {
		Field degree = Logic.class.getDeclaredField("degree");
		degree.setAccessible(true);
		degree.setInt(logic, moonDegree);
		strikeBall.createBall();
	}

	@Test
	public void aBallPassesOnlyWhenItsSpanLiesInsideTheDoor() throws Exception {
		logic.degreeDoor.add(100);
		// With the door at 100, balls at 84 and 95 pass while 83 and 96 do not, so a ball passes
		// when the door leads it by 5 to 16 degrees.
		for (int ballDegree : new int[] { 83, 84, 95, 96 }) {
			fireAt(ballDegree + 90);
		}
		assertEquals(Arrays.asList(false, true, true, false), strikeBall.inDoorArray);
	}

	@Test
	public void aBallFliesNinetyDegreesBehindTheMoonWrappedIntoOneTurn() throws Exception {
		logic.degreeDoor.add(100);
		fireAt(30);
		fireAt(200);
		assertEquals(Arrays.asList(300, 110), strikeBall.degreeBallArray);
	}

	@Test
	public void aBallThatLeftTheScreenGoesWithItsDoor() throws Exception {
		logic.setLeftShots(1);
		logic.setCanGame("process");
		logic.degreeDoor.add(100);
		fireAt(180);
		logic.degreeDoor.add(250);
		// Puts the ball one pixel beyond minus radiusEarth, a spot deleteBall treats as off
		// screen; it then removes the ball together with the first door, 100, and keeps 250.
		strikeBall.ballX.set(0, -logic.getRadiusEarth() - 1f);
		strikeBall.deleteBall();
		assertTrue(strikeBall.ballX.isEmpty() && strikeBall.inDoorArray.isEmpty());
		assertEquals(Arrays.asList(250), logic.degreeDoor);
		assertEquals("process", logic.getCanGame());
	}
}
