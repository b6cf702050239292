/*
 * Draws one frame of a 320 by 470 game, with a door at 100 degrees, into a bitmap. It then checks
 * the pixel colours at the screen centre, at the moon, and at two points on the wall ring.
 */
package pack.skywall;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceTest {

	@Test
	public void drawsEarthMoonAndTheWallRingWithItsDoor() {
		Logic logic = new Logic(320, 470);
		logic.degreeDoor.add(100);
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		new Surface(RuntimeEnvironment.getApplication(), logic, new StrikeBall(logic)).onDraw(new Canvas(screen));
		int x = logic.getCenterScreenX(), y = logic.getCenterScreenY();
		assertEquals(0xff333366, screen.getPixel(x, y));
		assertEquals(0xffffff66, screen.getPixel((int) logic.getCoordinateMoonX(), (int) logic.getCoordinateMoonY()));
		// Mid-ring, in the door (degrees grow counter-clockwise on screen) and right across from it.
		double r = (logic.getRadiusBlackCircle() + logic.getRadiusTranspCircle()) / 2.0;
		// The door's middle sits half a centerDegree before 100. The sine term is subtracted
		// because screen y grows downward, and the point straight across the centre falls in the
		// wall.
		double door = Math.toRadians(100 - logic.getCenterDegree() / 2);
		assertEquals(0xff4d4d7b, screen.getPixel((int) (x + r * Math.cos(door)), (int) (y - r * Math.sin(door))));
		assertEquals(0xff99ffff, screen.getPixel((int) (x - r * Math.cos(door)), (int) (y + r * Math.sin(door))));
	}
}
