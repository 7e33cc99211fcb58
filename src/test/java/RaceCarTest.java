/*
 * Tests RaceCar on its own, after start() has set up the game. Its private sine and cosine are
 * reached by reflection and compared with Math. Waypoint values are read with and without sand,
 * and rivals are stepped with move(false) until they finish three laps. A RaceCar takes trackIndex
 * and sandTrack from the game when it is built, so each test sets them before every new car.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The cars' own rules: the angle tables, the reversed sand paths and the rivals' laps. */
public class RaceCarTest extends Phone {

	@Test
	public void sineAndCosineMatchInAllFourQuadrants() throws Exception {
		start();
		RaceCar car = new RaceCar(0, 0, false, 1);
		Method sine = RaceCar.class.getDeclaredMethod("sine", int.class);
		Method cosine = RaceCar.class.getDeclaredMethod("cosine", int.class);
		sine.setAccessible(true);
		cosine.setAccessible(true);
		for (int degrees = -360; degrees <= 720; degrees++) {
			double radians = Math.toRadians(degrees);
			// Results are scaled by 10000, so 1.5 allows for rounding. The range -360 to 720
			// checks that angles outside 0–359 fold back into it.
			assertEquals("sine " + degrees, Math.sin(radians) * 10000, (Long) sine.invoke(car, degrees), 1.5);
			assertEquals("cosine " + degrees, Math.cos(radians) * 10000, (Long) cosine.invoke(car, degrees), 1.5);
		}
	}

	@Test
	public void sandTurnsTheHeadingsAroundExceptOnTrackZero() {
		start();
		game().trackIndex = 1;
		game().sandTrack = true;
		RaceCar car = new RaceCar(1, 1, false, 2);
		assertEquals(-203, car.waypoints[1][0][0][5]);
		assertEquals(157, car.waypoints[1][0][2][5]);
		assertEquals(156, car.waypoints[1][1][2][5]);
		assertEquals(car.reverseLapConfig[1][0][0], car.angle);
		game().sandTrack = false;
		// The same car built without sand gives -337 where sand gave 157. On track 0, sand gives
		// 132.
		assertEquals(-337, new RaceCar(1, 1, false, 2).waypoints[1][0][2][5]);
		game().trackIndex = 0;
		game().sandTrack = true;
		assertEquals(132, new RaceCar(1, 0, false, 2).waypoints[0][0][2][5]);
	}

	@Test
	public void everyRivalDrivesItsThreeLapsOnEveryTrackAndFinishesOnce() {
		start();
		for (int track = 0; track < 4; track++) {
			for (int sand = 0; sand < 2; sand++) {
				game().trackIndex = track;
				game().sandTrack = sand == 1;
				game().finishedCars = 0;
				// Each rival gets up to 2500 steps and must stay within 2000 by 1500 while
				// driving.
				RaceCar[] rivals = { new RaceCar(1, track, false, 1), new RaceCar(2, track, false, 2), new RaceCar(2, track, true, 3) };
				for (int i = 0; i < rivals.length; i++) {
					for (int step = 0; step < 2500 && rivals[i].lapCount < 3; step++) {
						rivals[i].move(false);
						assertTrue("track " + track + " sand " + sand + " rival " + i, rivals[i].posX < 2000 && rivals[i].posY < 1500);
					}
					assertEquals(3, rivals[i].lapCount);
				}
				// After 2000 more steps, lapCount stays 3 and finishedCars is 3, one per rival, so
				// a finished car is counted once.
				for (int step = 0; step < 2000; step++) {
					rivals[0].move(false);
				}
				assertEquals(3, rivals[0].lapCount);
				assertEquals(3, game().finishedCars);
			}
		}
	}
}
