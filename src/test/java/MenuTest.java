/*
 * Drives the game's menu screen through Phone's helpers. Each test starts a new MIDlet in the
 * emulator, presses key codes into the MenuCanvas, and checks its flags, cursors, texts and
 * painted pixels, or the Racing instance behind it. Later key presses depend on where earlier ones
 * in the same test left each cursor. The logo's three seconds are skipped by moving introStartTime
 * back and then painting, because the flag changes only on a paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** The menu jobs, started as the emulator starts the game. */
public class MenuTest extends Phone {

	@Test
	public void startShowsTheLogoForThreeSecondsThenTheLanguages() {
		MenuCanvas menu = start();
		assertSame(menu, Display.getDisplay(game()).getCurrent());
		// The top-left pixel of the first frame is checked while the language menu is still off.
		assertEquals(0x1e3c8c, pixel(paint(menu), 0, 0));
		assertFalse(menu.languageMenuActive);
		// Moving the start time back 3000 ms makes the logo's time spent, but languageMenuActive
		// turns true only once the next paint runs.
		menu.introStartTime -= 3000;
		paint(menu);
		assertTrue(menu.languageMenuActive);
	}

	@Test
	public void russianChosenShowsTheSoundScreenInRussian() {
		MenuCanvas menu = start();
		menu.introStartTime -= 3000;
		paint(menu);
		// DOWN moves from language 0 to 1 and SELECT confirms it, so the texts are reloaded in
		// Russian before the sound screen shows entry 4.
		press(menu, DOWN, SELECT);
		assertEquals(1, game().languageIndex);
		assertTrue(menu.soundMenuActive);
		assertEquals("Звук?", menu.texts[4]);
	}

	@Test
	public void soundOnPlaysTheMenuMusicAndOffStaysSilent() {
		// mainMenu(true) takes the first row of the sound screen, and mainMenu(false) presses DOWN
		// first. In both cases the volume starts at 60.
		MenuCanvas menu = mainMenu(true);
		assertTrue(menu.mainMenuActive);
		assertEquals(Player.STARTED, game().player.getState());
		assertEquals(60, game().volume);
		// This call starts a new MIDlet, so the player and musicOn checked below belong to the new
		// instance.
		menu = mainMenu(false);
		assertTrue(menu.mainMenuActive);
		assertFalse(game().musicOn);
		assertFalse(game().player.getState() == Player.STARTED);
	}

	@Test
	public void mainMenuWrapsAndOpensEachRow() {
		MenuCanvas menu = mainMenu(false);
		// From row 0, UP wraps to the last row, 3. Two DOWN presses then wrap past it: 3 → 0 → 1.
		press(menu, UP);
		assertEquals(3, menu.mainCursor);
		press(menu, DOWN, DOWN);
		assertEquals(1, menu.mainCursor);
		// SOFT returns to the main menu with the cursor still on row 1, so DOWN reaches help on
		// row 2, and later UP, UP gets back to row 0 and the car menu.
		press(menu, SELECT);
		assertTrue(menu.optionsMenuActive);
		press(menu, SOFT, DOWN, SELECT);
		assertTrue(menu.helpMenuActive);
		press(menu, SOFT, UP, UP, SELECT);
		assertTrue(menu.carMenuActive);
	}

	@Test
	public void aLockedCarIsMarkedAndCannotBeTaken() {
		// With progress 0, car 0 shows no locked marks in the label band when measured against its
		// own colour.
		MenuCanvas menu = mainMenu(0);
		press(menu, SELECT);
		assertEquals(0, lockedMarks(paint(menu), 0xc81e1e));
		// Car 1 fills the corner with its colour, so pixels of another colour in the band show the
		// locked text was drawn.
		press(menu, RIGHT);
		assertEquals(1, menu.carIndex);
		Image locked = paint(menu);
		assertEquals(0x1e5ac8, pixel(locked, 0, 0));
		assertTrue(lockedMarks(locked, 0x1e5ac8) > 0);
		// SELECT on a locked car keeps the picker open. Two LEFT presses wrap 1 → 0 → 3.
		press(menu, SELECT);
		assertTrue(menu.carPickerShown);
		press(menu, LEFT, LEFT);
		assertEquals(3, menu.carIndex);
		press(menu, SOFT);
		assertTrue(menu.mainMenuActive);
	}

	/** Pixels of the band where the "locked" text is drawn that are not the car's colour. */
	private static int lockedMarks(Image image, int carColour) {
		int marks = 0;
		// The band covers x 40–135 and y 145–159, 96 × 15 pixels, so the count is at most 1440.
		for (int y = 145; y < 160; y++) {
			for (int x = 40; x < 136; x++) {
				if (pixel(image, x, y) != carColour) {
					marks++;
				}
			}
		}
		return marks;
	}

	@Test
	public void anOpenTrackStartsTheRaceOnItsSurface() {
		MenuCanvas menu = mainMenu(3);
		// The first SELECT opens the car picker and the second takes car 0 and shows the tracks.
		// LEFT then wraps the track cursor from 0 to 7.
		press(menu, SELECT, SELECT, LEFT);
		assertEquals(7, menu.trackCursor);
		// Entry 7 is beyond progress 3, so no race is built.
		press(menu, SELECT);
		assertNull(Racing.raceScreen);
		press(menu, SOFT);
		assertTrue(menu.carPickerShown);
		// Four RIGHT presses wrap 7 → 0 → 1 → 2 → 3. Entry 3 is within progress 3 and yields track
		// 1 with sand.
		press(menu, SELECT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(3, menu.trackCursor);
		press(menu, SELECT);
		RaceCanvas race = raceScreen();
		assertSame(race, Display.getDisplay(game()).getCurrent());
		assertEquals(1, game().trackIndex);
		assertTrue(game().sandTrack);
		assertEquals(race.player.reverseStartX[1], race.player.posX);
	}

	@Test
	public void optionsSetTheVolumeAndLanguageAndOpenTheList() {
		MenuCanvas menu = mainMenu(true);
		// DOWN, SELECT opens options on the volume row, and RIGHT raises the volume by 20, from 60
		// to 80.
		press(menu, DOWN, SELECT, RIGHT);
		assertEquals(80, game().volume);
		// The coordinates add up to (128, 134), the point expected to turn white at volume 80.
		assertEquals(0xffffff, pixel(paint(menu), 88 - 57 + 82 + 15, 89 + 40 + 5));
		// On the language row, RIGHT switches from 0 to 1 and the texts reload at once.
		press(menu, DOWN, RIGHT);
		assertEquals(1, game().languageIndex);
		assertEquals("громкость", menu.texts[7]);
		// The third row opens the list. DOWN scrolls it by one and SELECT closes it.
		press(menu, DOWN, SELECT);
		assertTrue(menu.aboutMenuActive);
		press(menu, DOWN);
		assertEquals(1, menu.listScroll);
		press(menu, SELECT);
		assertFalse(menu.aboutMenuActive);
		press(menu, SOFT);
		assertTrue(menu.mainMenuActive);
	}

	@Test
	public void volumeStaysWithinItsBoundsAndNeedsTheMusic() {
		MenuCanvas menu = mainMenu(true);
		// Three steps of 20 from 60 would give 120, but the volume stops at 100. Six LEFT steps
		// stop at 0. With the music off, LEFT leaves the volume at 60.
		press(menu, DOWN, SELECT, RIGHT, RIGHT, RIGHT);
		assertEquals(100, game().volume);
		press(menu, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
		assertEquals(0, game().volume);
		menu = mainMenu(false);
		press(menu, DOWN, SELECT, LEFT);
		assertEquals(60, game().volume);
	}

	@Test
	public void helpScrollsAndReturns() {
		MenuCanvas menu = mainMenu(false);
		// In help, UP at cursor 0 stays at 0 rather than wrapping, and each DOWN moves one row.
		press(menu, DOWN, DOWN, SELECT, UP);
		assertEquals(0, menu.helpCursor);
		press(menu, DOWN, DOWN);
		assertEquals(2, menu.helpCursor);
		press(menu, SELECT);
		assertTrue(menu.mainMenuActive);
	}

	@Test
	public void exitSavesTheProgressAndEndsTheMidlet() throws Exception {
		MenuCanvas menu = mainMenu(4);
		// getVersion grows with each change to the record store, so exactly one more means the
		// exit made a single write, which saved the progress 4 set by mainMenu(4).
		int writes = SaveStore.getInstance().store.getVersion();
		press(menu, UP, SELECT);
		assertNull(game());
		assertEquals(writes + 1, SaveStore.getInstance().store.getVersion());
		assertEquals(4, saved());
	}

	@Test
	public void textsSkipTheFirstCharacterAndSplitOnUnderscores() {
		MenuCanvas menu = mainMenu(false);
		assertEquals("play", menu.texts[0]);
		// Entry 40 is empty, entry 55 is the last text and entry 56 is null, so the array is
		// larger than the texts loaded. The race's first 56 labels must equal these.
		assertEquals("", menu.texts[40]);
		assertEquals("open as you win.", menu.texts[55]);
		assertNull(menu.texts[56]);
		game().showRace();
		RaceCanvas race = raceScreen();
		for (int i = 0; i < 56; i++) {
			assertEquals(menu.texts[i], race.labels[i]);
		}
		menu = mainMenu(0);
		// In options, DOWN reaches the language row, and LEFT from language 0 gives language 1.
		press(menu, DOWN, SELECT, DOWN, LEFT);
		assertEquals("играть", menu.texts[0]);
		assertEquals("открываются за победы.", menu.texts[55]);
	}

	@Test
	public void progressIsKeptAcrossRestartsAndOpensTheChoices() throws Exception {
		start();
		// Clearing the buffer after the save and building a new SaveStore makes maxIndex 5 come
		// from the store, not from memory.
		new SaveStore();
		SaveStore.getInstance().saveBuffer[0] = 5;
		SaveStore.getInstance().save();
		SaveStore.getInstance().saveBuffer[0] = 0;
		new SaveStore();
		MenuCanvas menu = mainMenu(false);
		assertEquals(5, menu.maxIndex);
		// With progress 5, car 3 (LEFT from 0) keeps the picker open. Car 2 opens the tracks,
		// entry 6 starts nothing, and entry 5 races on track 2.
		press(menu, SELECT, LEFT, SELECT);
		assertTrue(menu.carPickerShown);
		press(menu, LEFT, SELECT, LEFT, LEFT, SELECT);
		assertNull(Racing.raceScreen);
		press(menu, LEFT, SELECT);
		assertNotNull(raceScreen());
		assertEquals(2, game().trackIndex);
	}
}
