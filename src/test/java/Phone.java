import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window, as the tests' phone, and paints its
 * canvases onto images.
 */
class Phone {

	static final int	UP		= -1;
	static final int	DOWN	= -2;
	static final int	LEFT	= -3;
	static final int	RIGHT	= -4;
	static final int	SELECT	= -5;
	static final int	SOFT	= -6;

	/** A new MIDlet, on its logo screen. */
	static MenuCanvas start() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Racing" });
		return Racing.menuScreen;
	}

	static Racing game() {
		return Racing.getInstance();
	}

	static void press(MenuCanvas menu, int... keys) {
		for (int key : keys) {
			menu.keyPressed(key);
		}
	}

	static void press(RaceCanvas race, int... keys) {
		for (int key : keys) {
			race.keyPressed(key);
		}
	}

	/** Past the logo, English chosen, music on or off: the main menu. */
	static MenuCanvas mainMenu(boolean music) {
		MenuCanvas menu = start();
		menu.introStartTime -= 3000;
		paint(menu);
		press(menu, SELECT);
		if (!music) {
			press(menu, DOWN);
		}
		press(menu, SELECT);
		return menu;
	}

	/** The main menu with this progress, built anew as after a race. */
	static MenuCanvas mainMenu(int progress) {
		mainMenu(false);
		SaveStore.getInstance().saveBuffer[0] = (byte) progress;
		game().showMenu();
		return Racing.menuScreen;
	}

	/** The current race with its repaint timer stopped, so that each paint is one frame. */
	static RaceCanvas raceScreen() {
		Racing.timer.cancel();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return Racing.raceScreen;
	}

	/** A race with car 0 on this track, already past its start lights. */
	static RaceCanvas race(int track, boolean sand) {
		mainMenu(false);
		game().trackIndex = track;
		game().sandTrack = sand;
		game().showRace();
		RaceCanvas race = raceScreen();
		race.startTime -= 6001;
		paint(race);
		return race;
	}

	/** One frame: the player goes through the goal zone, the next over the start line. */
	static void lap(RaceCanvas race) {
		RaceCar player = race.player;
		player.posX = player.goalX[player.track];
		player.posY = player.goalY[player.track];
		paint(race);
		player.posX = player.startX[player.track];
		player.posY = player.startY[player.track];
		paint(race);
	}

	static Image paint(MenuCanvas menu) {
		Image image = Image.createImage(176, 220);
		menu.paint(image.getGraphics());
		return image;
	}

	static Image paint(RaceCanvas race) {
		Image image = Image.createImage(176, 220);
		race.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** The progress byte in the newest record of "sf". */
	static int saved() throws Exception {
		SaveStore save = SaveStore.getInstance();
		return save.store.getRecord(save.store.getNumRecords())[0];
	}
}
