/*
 * Runs as the MIDlet and holds the state the other classes share through getInstance: menu
 * choices, volume, the music player and the track tile images. showMenu and showRace switch the
 * Display between a fresh MenuCanvas and a fresh RaceCanvas and drive each with a fixed-rate
 * repaint timer. startApp opens the menu first and then creates the MIDI player, which plays only
 * after the menu's sound choice calls startMusic; exit saves and then ends the app.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Racing extends MIDlet {

	public int						trackIndex				= 0;
	public int						languageIndex			= 0;
	/**
	 * Ranges from 0 to 100 in steps of 20, as changed from the options screen.
	 */
	public int						volume					= 60;
	public int						carIndex;
	public int						finishedCars;
	public int						raceLaps				= 3;
	/**
	 * Language codes used to build the resource names /text<code>.txt; languageIndex selects one.
	 */
	String[]						languages				= new String[] { "eng", "rus" };
	Image							grassImage;
	Image							cornerUpLeftImage;
	Image							cornerUpRightImage;
	Image							cornerDownRightImage;
	Image							cornerDownLeftImage;
	Image							straightHorizontalImage;
	Image							verticalImage;
	Image							startLineImage;
	Image							startLightsImage;
	Image							yellowLightImage;
	Image							greenLightImage;
	Image							noLightImage;
	Image							oilImage;
	Image							sandsImage;
	Image							redLightImage;
	/**
	 * showMenu and showRace cancel and replace this on every screen change. Each scheduled repaint
	 * task reads the static screen field, not a local copy.
	 */
	static Timer					timer					= new Timer();
	boolean							musicOn;
	/**
	 * Outlives each MenuCanvas, so a menu rebuilt after a race skips the intro.
	 */
	boolean							textLoaded;
	/**
	 * Set from odd track-list positions; Sprite2 reads it to choose the ground tile.
	 */
	boolean							sandTrack;

	/**
	 * Set by the constructor and cleared by exit, after which getInstance returns null.
	 */
	static Racing					instance;

	public VolumeControl			volumeControl;
	public Player					player;

	static {
		// Constructs a SaveStore when the class is first initialised, before any Racing instance
		// exists.
		new SaveStore();
	}

	public Racing() {

		instance = this;

		// All tiles load inside one try, so a missing file leaves that image and every later one
		// null.
		try {
			grassImage = Image.createImage("/res/grass.png");
			cornerUpLeftImage = Image.createImage("/res/ul.png");
			cornerUpRightImage = Image.createImage("/res/ur.png");
			cornerDownRightImage = Image.createImage("/res/dr.png");
			cornerDownLeftImage = Image.createImage("/res/dl.png");
			straightHorizontalImage = Image.createImage("/res/gor.png");
			verticalImage = Image.createImage("/res/vert.png");
			startLineImage = Image.createImage("/res/start_line.png");
			startLightsImage = Image.createImage("/res/start_lights.png");
			yellowLightImage = Image.createImage("/res/yellow_light.png");
			greenLightImage = Image.createImage("/res/green_light.png");
			noLightImage = Image.createImage("/res/no_light.png");
			oilImage = Image.createImage("/res/oil.png");
			sandsImage = Image.createImage("/res/sands.png");
			redLightImage = Image.createImage("/res/red_light.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Racing getInstance() {
		return instance;
	}

	public final void startMusic() {
		try {
			// realize and prefetch come before getControl so that the VolumeControl is available;
			// a loop count of -1 repeats the music until the player is stopped.
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume);
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showMenu() {
		// Cancelling first stops the old repaint task before the screen fields change; a new Timer
		// is needed because a cancelled java.util.Timer cannot schedule again.
		timer.cancel();
		raceScreen = null;
		menuScreen = new MenuCanvas();
		timer = new Timer();
		Display.getDisplay(this).setCurrent(menuScreen);
		// Repaints every 40 ms, and MenuCanvas relies on these repaints to advance its intro.
		timer.schedule(new TimerTask() {
			public final void run() {
				menuScreen.repaint();
			}
		}, 0, 40);
	}

	public final void showRace() {
		timer.cancel();
		menuScreen = null;
		raceScreen = null;
		raceScreen = new RaceCanvas();
		Display.getDisplay(this).setCurrent(raceScreen);
		timer = new Timer();
		// The race screen repaints every 30 ms.
		timer.schedule(new TimerTask() {
			public final void run() {
				raceScreen.repaint();
			}
		}, 0, 30);
	}

	public final void pauseApp() {
	}

	public final void startApp() {
		showMenu();
		// The menu is shown before the player exists, so music can only start later, from the
		// sound menu.
		loadMenuMusic();
	}

	final void loadMenuMusic() {

		try {
			// Made once: on a resume the player made before is kept. On failure it stays null,
			// and startMusic's catch absorbs the resulting exception.
			if (player == null) player = Manager.createPlayer(getClass().getResourceAsStream("/res/menu.mid"), "audio/midi");
		} catch (MediaException e) {
		} catch (IOException e) {
		}

	}

	public final void destroyApp(boolean b) {
	}

	/**
	 * Saves first, while the instance still exists, then tells the runtime to destroy the MIDlet.
	 */
	public static void exit() {
		SaveStore.getInstance().save();
		instance.notifyDestroyed();
		instance = null;
	}

	static RaceCanvas	raceScreen;
	static MenuCanvas	menuScreen;

}
