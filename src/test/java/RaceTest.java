/*
 * Runs whole races through Phone's helpers. race() reaches the main menu, sets the track and sand,
 * and shows the race. It then cancels the repaint timer, so each paint advances one frame, and
 * moves startTime past the lights. lap() puts the player in the goal zone and then on the start
 * line, over two frames. Tests read the RaceCanvas, its cars, the game's finish count, and
 * SaveStore's buffer and record versions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The race, pause and finish jobs, one frame per paint. */
public class RaceTest extends Phone {

	@Test
	public void lightsThenTheCarDrivesTheRoadUntilItEndsWhileRivalsDrive() {
		mainMenu(false);
		game().showRace();
		RaceCanvas race = raceScreen();
		// The last track sprite is the light. It is yellow at first, green 2000 ms in, and blank
		// with animFrame 10. After a further 4001 ms, 6001 in all, the race starts, and the next
		// frame shows red.
		Sprite2 light = race.track.sprites[race.track.sprites.length - 1];
		paint(race);
		assertSame(game().yellowLightImage, light.image);
		race.startTime -= 2000;
		paint(race);
		assertSame(game().greenLightImage, light.image);
		race.animFrame = 10;
		paint(race);
		assertSame(game().noLightImage, light.image);
		race.startTime -= 4001;
		paint(race);
		assertTrue(race.raceStarted);
		paint(race);
		assertSame(game().redLightImage, light.image);

		RaceCar player = race.player;
		int startX = player.posX;
		int rivalX = race.rivalOne.posX;
		// One frame with RIGHT held adds spinAccel to the angle. After release, the loop paints
		// until posX stops changing or 300 frames pass, and lastX starting at -1 lets the first
		// frame run.
		press(race, RIGHT);
		int angle = player.angle;
		paint(race);
		assertEquals(angle + player.spinAccel, player.angle);
		race.keyReleased(RIGHT);
		for (int frame = 0, lastX = -1; frame < 300 && player.posX != lastX; frame++) {
			lastX = player.posX;
			paint(race);
		}
		assertEquals(0, player.velocity);
		assertTrue(player.posX - startX > 100);
		assertEquals(0x545454, pixel(race.track.image, 88, 110));
		assertTrue(race.rivalOne.posX != rivalX);
		assertTrue(race.elapsed > 0);
	}

	@Test
	public void oilAndANearRivalSlowTheCar() {
		RaceCanvas race = race(0, false);
		RaceCar player = race.player;
		// A rival 5 units ahead keeps the speed under a sixteenth plus a tenth of maxSpeed. The
		// tile sixth from the end drops full speed under an eighth plus a tenth.
		race.rivalOne.posX = player.posX + 5;
		race.rivalOne.posY = player.posY;
		paint(race);
		assertTrue(player.velocity > 0 && player.velocity < player.maxSpeed / 16 + player.maxSpeed / 10);
		int[] oil = race.track.tiles[0][race.track.tiles[0].length - 6];
		player.velocity = player.maxSpeed;
		player.posX = oil[0];
		player.posY = oil[1];
		paint(race);
		assertTrue(player.velocity > 0 && player.velocity < player.maxSpeed / 8 + player.maxSpeed / 10);
	}

	@Test
	public void pauseStopsTheClockSetsVibrationAndLeads() {
		RaceCanvas race = race(0, false);
		// While paused, a paint leaves posX unchanged. Moving pauseStart and frameTime back 5000
		// ms makes the pause last 5 s, yet elapsed stays under 5000, so paused time is not
		// counted.
		press(race, SOFT);
		assertTrue(race.paused);
		int x = race.player.posX;
		paint(race);
		assertEquals(x, race.player.posX);
		press(race, DOWN, SELECT);
		assertFalse(race.vibrateOn);
		press(race, RIGHT, SELECT);
		assertTrue(race.vibrateOn);
		race.pauseStart -= 5000;
		race.frameTime -= 5000;
		press(race, UP, SELECT);
		assertFalse(race.paused);
		paint(race);
		assertTrue(race.elapsed >= 0 && race.elapsed < 5000);
		press(race, SOFT, UP, SELECT);
		assertTrue(Racing.menuScreen.mainMenuActive);
	}

	@Test
	public void aWinOnTheFrontierAdvancesTheProgressAndNextGoesOn() throws Exception {
		RaceCanvas race = race(0, false);
		// Progress 0 on track 0 without sand: three laps finish the race, and the next paint
		// counts the finish and saves progress 1. SELECT then moves to track 0 with sand, and a
		// win there moves to track 1 without sand.
		SaveStore.getInstance().saveBuffer[0] = 0;
		lap(race);
		lap(race);
		assertEquals(2, race.player.lapCount);
		assertFalse(race.finished);
		lap(race);
		assertTrue(race.finished);
		paint(race);
		assertEquals(1, game().finishedCars);
		assertEquals(1, saved());
		press(race, SELECT);
		assertEquals(0, game().trackIndex);
		assertTrue(game().sandTrack);
		race = race(0, true);
		race.player.lapCount = 2;
		lap(race);
		press(race, SELECT);
		assertEquals(1, game().trackIndex);
		assertFalse(game().sandTrack);
	}

	@Test
	public void aLossRetriesTheSameRaceOrGoesBackToTheMenu() throws Exception {
		RaceCanvas race = race(2, true);
		// With one car already finished, the player comes second, the progress stays 5, and SELECT
		// builds a new RaceCanvas for the same track and sand.
		SaveStore.getInstance().saveBuffer[0] = 5;
		game().finishedCars = 1;
		race.player.lapCount = 2;
		lap(race);
		assertEquals(2, game().finishedCars);
		paint(race);
		assertEquals(5, SaveStore.getInstance().saveBuffer[0]);
		press(race, SELECT);
		RaceCanvas retry = raceScreen();
		assertNotSame(race, retry);
		assertEquals(2, game().trackIndex);
		assertTrue(game().sandTrack);
		retry.finished = true;
		press(retry, DOWN, SELECT);
		assertTrue(Racing.menuScreen.mainMenuActive);
	}

	@Test
	public void progressAdvancesOnlyOnceForAWinOnTheFrontierUpToSeven() throws Exception {
		// Track 1 with sand at progress 3 is advanced to 4 with one write. Track 0 at 3 writes
		// nothing. Track 3 with sand at 7 stays 7 but writes once. The two paints after the lap
		// show the save happens once.
		int[][] cases = { // track, sand, progress before, after, saves
				{ 1, 1, 3, 4, 1 }, { 0, 0, 3, 3, 0 }, { 3, 1, 7, 7, 1 } };
		for (int[] c : cases) {
			RaceCanvas race = race(c[0], c[1] == 1);
			SaveStore.getInstance().saveBuffer[0] = (byte) c[2];
			int writes = SaveStore.getInstance().store.getVersion();
			race.player.lapCount = 2;
			lap(race);
			paint(race);
			paint(race);
			assertEquals(c[3], SaveStore.getInstance().saveBuffer[0]);
			assertEquals(writes + c[4], SaveStore.getInstance().store.getVersion());
		}
		assertEquals(7, saved());
	}

	@Test
	public void theLastWinShowsTheFinalTextAndLeadsToTheMenu() {
		RaceCanvas race = race(3, true);
		SaveStore.getInstance().saveBuffer[0] = 7;
		race.player.lapCount = 2;
		lap(race);
		// The final paint runs with labels 18 and 9 null, and SELECT still leads back to the main
		// menu.
		race.labels[18] = null;
		race.labels[9] = null;
		paint(race);
		press(race, SELECT);
		assertTrue(Racing.menuScreen.mainMenuActive);
	}

	@Test
	public void aLapNeedsTheGoalZoneFirstAndCountsOnce() {
		RaceCanvas race = race(0, false);
		RaceCar player = race.player;
		// Crossing 10 units from the start without the goal zone counts nothing. Standing on the
		// start again after a lap keeps the count at 1.
		player.posX = player.startX[0] + 10;
		paint(race);
		assertEquals(0, player.lapCount);
		lap(race);
		assertEquals(1, player.lapCount);
		player.posX = player.startX[0];
		player.posY = player.startY[0];
		paint(race);
		assertEquals(1, player.lapCount);
	}
}
