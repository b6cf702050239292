/*
 * Checks, over 500 moon steps, that a level's first door and each following door land 90 to 179
 * degrees ahead of what precedes them, and never below centerDegree.
 */
package pack.skywall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogicTest {

	private static void assertAhead(int from, int door, float centerDegree) {
		// Wraps across 0: going from 300 to a door at 60 gives 120, which passes.
		int ahead = (door - from + 360) % 360;
		assertTrue(from + " -> " + door, ahead >= 90 && ahead <= 179 && door >= (int) centerDegree);
	}

	@Test
	public void eachDoorLiesNinetyTo179DegreesAheadAndNotBelowCenterDegree() {
		Logic logic = new Logic(1080, 1920);
		logic.setLeftShots(1);
		for (int i = 0; i < 500; i++) {
			logic.transformMenu();
			logic.degreeDoor.clear();
			logic.createOneArc();
			assertAhead(logic.getDegree(), logic.degreeDoor.get(0), logic.getCenterDegree());
			logic.createArc();
			assertAhead(logic.degreeDoor.get(0), logic.degreeDoor.get(1), logic.getCenterDegree());
		}
	}
}
