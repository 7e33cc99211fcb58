/*
 * Runs one race screen: the constructor loads the language text into labels and builds the track
 * and four cars, and each paint call shows the start lights, moves the cars, draws the world and
 * the timer, or draws the pause or finish box. drawWorld redraws the off-screen track image and
 * moves the player part-way through its sprite loop, and isNearFinish tests a car against three
 * entries near the end of the tile table. Key handlers steer, pause and pick menu rows, and the
 * fire key on the finish box saves progress and moves on to the next race or the menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RaceCanvas extends Canvas {
	Image pointImage;
	StringBuffer textBuffer;
	InputStream textStream;
	byte[] textBytes;
	/**
	 * Slots 1 to 54 start as empty strings; the parser fills at most 114 slots, and slots never
	 * reached stay null.
	 */
	String[] labels = new String[150];
	/**
	 * Digits of the race clock as mm:ss:cc, kept between frames so the pause box shows the time at
	 * which the race was paused.
	 */
	int[] timeDigits = new int[6];
	RaceCar player, rivalOne, rivalTwo, rivalThree;
	TrackMap track;
	/**
	 * World coordinates of the view's top-left corner, recentred on the player every frame.
	 */
	int cameraX, cameraY;
	/**
	 * menuIndex cycles 0 to 2 over the pause rows, optionIndex is 1 for vibration on and 0 for
	 * off, and finishIndex picks 0 or 1 on the finish box.
	 */
	int menuIndex, optionIndex, finishIndex;
	/**
	 * Times are System.currentTimeMillis() cast to int; the cast drops the high bits, but
	 * differences of two such values stay correct in int arithmetic.
	 */
	int frameTime, pausedTime, elapsed, startTime, pauseStart, animFrame, targetLap;
	boolean finished, raceStarted, paused, vibrateOn = true, bonusTaken;
	
	public RaceCanvas() {
		setFullScreenMode(true);
		targetLap = Racing.getInstance().raceLaps;
		// Anchors the countdown: the yellow phase lasts 2000 ms and the race starts after 6000 ms.
		startTime = (int)System.currentTimeMillis();
		try {
			textStream = getClass().getResourceAsStream("/text" + Racing.getInstance().languages[Racing.getInstance().languageIndex] + ".txt");
			ByteArrayOutputStream textOut = new ByteArrayOutputStream();
			// Copies the resource one byte at a time until read() returns -1.
			for(int b = textStream.read(); b != -1; b = textStream.read()) textOut.write(b);
			textStream.close();
			textBytes = textOut.toByteArray();
			// The whole text is decoded at once, so multi-byte UTF-8 characters are never split.
			textBuffer = new StringBuffer(new String(textBytes, "UTF-8"));
			pointImage = Image.createImage("/res/point.png");
		} catch(Exception e) { e.printStackTrace(); }
		track = new TrackMap(getWidth(), getHeight(), Racing.getInstance().trackIndex);
		// The player gets car number carIndex + 1 and the rivals get the other three numbers of 1
		// to 4 in ascending order; a carIndex outside 0 to 3 leaves all rivals null.
		player = new RaceCar(0, Racing.getInstance().trackIndex, false, Racing.getInstance().carIndex + 1);
		if(Racing.getInstance().carIndex == 0) {
			rivalOne = new RaceCar(1, Racing.getInstance().trackIndex, false, 2);
			rivalTwo = new RaceCar(2, Racing.getInstance().trackIndex, false, 3);
			rivalThree = new RaceCar(2, Racing.getInstance().trackIndex, true, 4);
		}
		if(Racing.getInstance().carIndex == 1) {
			rivalOne = new RaceCar(1, Racing.getInstance().trackIndex, false, 1);
			rivalTwo = new RaceCar(2, Racing.getInstance().trackIndex, false, 3);
			rivalThree = new RaceCar(2, Racing.getInstance().trackIndex, true, 4);
		}
		if(Racing.getInstance().carIndex == 2) {
			rivalOne = new RaceCar(1, Racing.getInstance().trackIndex, false, 1);
			rivalTwo = new RaceCar(2, Racing.getInstance().trackIndex, false, 2);
			rivalThree = new RaceCar(2, Racing.getInstance().trackIndex, true, 4);
		}
		if(Racing.getInstance().carIndex == 3) {
			rivalOne = new RaceCar(1, Racing.getInstance().trackIndex, false, 1);
			rivalTwo = new RaceCar(2, Racing.getInstance().trackIndex, false, 2);
			rivalThree = new RaceCar(2, Racing.getInstance().trackIndex, true, 3);
		}
		// Reset for this race; the finish box reads this count.
		Racing.getInstance().finishedCars = 0;
		// Split the text resource into '_'-separated labels
		int j = 0, i = 1, k = 1;
		// Scanning starts at index 1, so character 0 of the text never appears in a label; the
		// value set here is replaced by the loop's first pass.
		labels[0] = textBuffer.charAt(k) + "";
		for(int n = 1; n < 55; n++) labels[n] = "";
		while(true) {
			// Stops at the end of the text or after 114 labels.
			if(i == textBuffer.length() || j == 114) break;
			while(textBuffer.charAt(i) != '_') {
				// A final segment with no trailing '_' stops at the last index, so it keeps every
				// character except the last.
				if(i == textBuffer.length() - 1) break;
				i++;
			}
			// Copies the characters from k up to the separator at i, so for text "xA_BC_" the
			// labels are "A" then "BC", and i reaches the length after the second '_'.
			char[] temp = new char[i - k];
			textBuffer.getChars(k, i, temp, 0);
			labels[j] = new String(temp);
			// Steps past the '_' so the next label starts after it.
			i++;
			k = i; j++;
		}		
	}
	/**
	 * Redraws the off-screen track image from the camera position and, once the race has started,
	 * tries the player's move during the same pass.
	 */
	private void drawWorld() {
		int drawWidth = 0;
		int drawHeight = 0;
		Graphics g = track.image.getGraphics();
		g.setColor(255, 255, 255);
		// Clears the whole image to white before any sprite is drawn.
		g.fillRect(0, 0, getWidth(), getHeight());
		// Sprites draw in tile order, so later entries paint over earlier ones and the grid sits
		// under the appended points.
		for(int i = 0; i < track.tiles[Racing.getInstance().trackIndex].length; i++) {
			// The horizontal view is fixed at 286 px while the vertical one uses getHeight(); a
			// sprite is drawn only if one of its four corners lies inside the view.
			if ((track.sprites[i].x >= cameraX) && (track.sprites[i].x < cameraX + 286))	{
				if ((track.sprites[i].y >= cameraY) && (track.sprites[i].y < cameraY + getHeight()))	{
					// Top-left corner of the sprite is on screen
					drawWidth = 286 - (track.sprites[i].x - cameraX);
					// Clamps to the sprite and the screen: a 94-wide sprite at cameraX + 250 gives
					// drawWidth 36.
					if (drawWidth > track.sprites[i].width) 
						 drawWidth = track.sprites[i].width;
					if (drawWidth > getWidth()) 
						drawWidth = getWidth();				
					drawHeight = getHeight() - (track.sprites[i].y - cameraY);
					if (drawHeight > track.sprites[i].height)
						drawHeight = track.sprites[i].height;
					g.drawRegion(track.sprites[i].image, 0, 0, drawWidth, drawHeight, Sprite.TRANS_NONE, track.sprites[i].x - cameraX, track.sprites[i].y - cameraY, Graphics.LEFT | Graphics.TOP);
				}
				else if ((track.sprites[i].bottomLeftY >= cameraY) && (track.sprites[i].bottomLeftY < cameraY + getHeight())) {
					// Bottom-left corner is on screen, draw clipped at the top edge
					drawWidth = 286 - (track.sprites[i].bottomLeftX - cameraX);
					if (drawWidth > track.sprites[i].width) 
						drawWidth = track.sprites[i].width;
					if (drawWidth > getWidth())
						drawWidth = getWidth();
					// The part of the sprite below the top edge; with height 78 and bottomLeftY 30
					// below cameraY, the source starts at row 48.
					drawHeight = (track.sprites[i].bottomLeftY - cameraY);
					g.drawRegion(track.sprites[i].image, 0, track.sprites[i].height - drawHeight, drawWidth, drawHeight, Sprite.TRANS_NONE, track.sprites[i].bottomLeftX - cameraX, 0, Graphics.LEFT | Graphics.TOP);
				}
			}
			else if ((track.sprites[i].topRightX >= cameraX) && (track.sprites[i].topRightX < cameraX + 286))	{
				if ((track.sprites[i].topRightY >= cameraY) && (track.sprites[i].topRightY < cameraY + getHeight()))	{
					// Top-right corner is on screen, draw clipped at the left edge
					drawWidth = (track.sprites[i].topRightX - cameraX);
					if (drawWidth > getWidth()) 
						drawWidth = getWidth();				
					drawHeight = getHeight() - (track.sprites[i].topRightY - cameraY);
					if (drawHeight > track.sprites[i].height) 
						drawHeight = track.sprites[i].height;
					g.drawRegion(track.sprites[i].image, track.sprites[i].width - (track.sprites[i].topRightX - cameraX), 0, drawWidth, drawHeight, Sprite.TRANS_NONE, 0, track.sprites[i].topRightY - cameraY, Graphics.LEFT | Graphics.TOP);
				}
				else if ((track.sprites[i].bottomRightY >= cameraY) && (track.sprites[i].bottomRightY < cameraY + getHeight())) {
					// Bottom-right corner is on screen, draw clipped at the top-left corner
					drawWidth = (track.sprites[i].bottomRightX - cameraX);
					if (drawWidth > getWidth()) 
						drawWidth = getWidth();
					drawHeight = (track.sprites[i].bottomRightY - cameraY);
					g.drawRegion(track.sprites[i].image, track.sprites[i].width - (track.sprites[i].bottomRightX - cameraX), track.sprites[i].height - drawHeight, drawWidth, drawHeight, Sprite.TRANS_NONE, 0, 0, Graphics.LEFT | Graphics.TOP);
				}
			}
			// Runs once per frame, after every sprite up to length - 7 is on the image, so tryMove
			// sees those and not the last six; a camera change here also moves where those six are
			// drawn.
			if (i == track.tiles[Racing.getInstance().trackIndex].length - 4 - 3 && raceStarted) {
				boolean tooNear = false;
				// Squared distance under 100 means a rival is less than 10 px away; one such rival
				// is enough.
				if(((player.posX-rivalOne.posX)*(player.posX-rivalOne.posX) + (player.posY-rivalOne.posY)*(player.posY-rivalOne.posY)) < 100) 
					tooNear = true;
				else if(((player.posX-rivalTwo.posX)*(player.posX-rivalTwo.posX) + (player.posY-rivalTwo.posY)*(player.posY-rivalTwo.posY)) < 100)
					tooNear = true;
				else if(((player.posX-rivalThree.posX)*(player.posX-rivalThree.posX) + (player.posY-rivalThree.posY)*(player.posY-rivalThree.posY)) < 100)
					tooNear = true;			
				// On success the camera is recentred on the player's new position before the
				// remaining sprites are drawn.
				if(player.tryMove(isNearFinish(player), track.image, cameraX, cameraY, tooNear, vibrateOn)) {
					cameraX = player.posX - getWidth() / 2;
					cameraY = player.posY - getHeight() / 2;
				} else {
					// A refused move buzzes for 100 ms when vibration is on.
					if(vibrateOn) Display.getDisplay(Racing.getInstance()).vibrate(100);		
				}
			}
		}
	}
	/**
	 * True when the car is within about 17 px of any of the three tile entries at length - 6,
	 * length - 5 and length - 4.
	 */
	private boolean isNearFinish(RaceCar car) {
		int xi,yi;
		for(int i = 0; i < 3; i++) {
			xi = track.tiles[Racing.getInstance().trackIndex][track.tiles[Racing.getInstance().trackIndex].length - 2 - 4 + i][0];
			yi = track.tiles[Racing.getInstance().trackIndex][track.tiles[Racing.getInstance().trackIndex].length - 2 - 4 + i][1];
			// Squared distance at most 300, so an offset of (10,10), giving 200, counts and
			// (15,15), giving 450, does not.
			if(((car.posX-xi)*(car.posX-xi) + (car.posY-yi)*(car.posY-yi)) <= 300) 
				return true;
		}
		return false;
	}
	/**
	 * Each call advances one frame: lights, camera, then the race, pause or finish drawing.
	 */
	protected final void paint(Graphics g) {
		if(!raceStarted) {
			// The clock base follows the current time until the start, so the race time counts
			// from the last frame before raceStarted.
			frameTime = (int)System.currentTimeMillis();
			// The last sprite in the table shows the lights; it is yellow for the first 2000 ms.
			if((int)System.currentTimeMillis() - startTime < 2000) track.sprites[track.tiles[Racing.getInstance().trackIndex].length - 1].image = Racing.getInstance().yellowLightImage;
			else {
				// From 2000 ms until the start, the light blinks on a 20-frame cycle, green for 10
				// paint calls and dark for 10.
				if(animFrame >= 0 && animFrame < 10) 
					track.sprites[track.tiles[Racing.getInstance().trackIndex].length - 1].image = Racing.getInstance().greenLightImage;
				else 
					track.sprites[track.tiles[Racing.getInstance().trackIndex].length - 1].image = Racing.getInstance().noLightImage;
				animFrame++;
				if(animFrame >= 20) animFrame = 0;
			}			
		} else track.sprites[track.tiles[Racing.getInstance().trackIndex].length - 1].image = Racing.getInstance().redLightImage;
		// Checked after the lights, so the red image appears from the next frame.
		if((int)System.currentTimeMillis() - startTime > 6000) raceStarted = true;		
		cameraX = player.posX - getWidth() / 2;
		cameraY = player.posY - getHeight() / 2;
		if(!finished) {
			if(!paused) {
				drawWorld();
				g.drawImage(track.image, 0, 0, Graphics.LEFT | Graphics.TOP);
				// The spin updates only while a turn key is held, since the key handlers set and
				// clear drawFog.
				if(player.drawFog) player.updateSpin();
				// Rivals stay in place during the countdown.
				if(raceStarted) {	
					rivalOne.move(isNearFinish(rivalOne));
					rivalTwo.move(isNearFinish(rivalTwo));
					rivalThree.move(isNearFinish(rivalThree));
				}
				g.drawImage(pointImage, getWidth() / 2, getHeight() / 2 - 5, Graphics.LEFT | Graphics.TOP);
				rivalOne.paint(g, cameraX, cameraY);
				rivalTwo.paint(g, cameraX, cameraY);
				rivalThree.paint(g, cameraX, cameraY);
				player.paintWithFog(g, getWidth()/2, getHeight()/2, cameraX, cameraY);
				g.setColor(255,255,255);
				// Paused spans are subtracted; for elapsed 83450 ms the digits below read
				// 01:23:45.
				elapsed = (int)System.currentTimeMillis() - frameTime - pausedTime;
				timeDigits[0] = elapsed / 1000 / 60 / 10;
				timeDigits[1] = elapsed / 1000 / 60 % 10;
				timeDigits[2] = (elapsed / 1000 %60) / 10;
				timeDigits[3] = (elapsed / 1000 %60) % 10;
				timeDigits[4] = (elapsed % 1000) / 100;
				timeDigits[5] = (elapsed % 1000) % 100 / 10;
				g.setColor(100,100,100);
				g.fillRect(0,0,getWidth(),20);
				g.setColor(255, 255, 255);
				g.drawRect(-1, -1, getWidth() + 1, 20);
				g.drawString(timeDigits[0] + "" + timeDigits[1] + ":" + timeDigits[2] + "" + timeDigits[3] + ":" + timeDigits[4] + "" + timeDigits[5], getWidth() - 10, 1, Graphics.RIGHT | Graphics.TOP);
				// While lapCount is below 3 the current lap shown is one more than the finished
				// laps; after that it stays at 3.
				if(player.lapCount < 3) 
				g.drawString("lap " + (player.lapCount + 1) + "/3", 10, 1, Graphics.LEFT | Graphics.TOP);
				else				
				g.drawString("lap " + player.lapCount + "/3", 10, 1, Graphics.LEFT | Graphics.TOP);
			} else {
				g.setColor(0, 0, 0);
				// A box covering the middle three fifths of the width and half the height.
				g.fillRect(getWidth()/5, getHeight()/4, 3*getWidth()/5, 2*getHeight()/4);
				g.setColor(255, 255, 255);
				g.drawRect(getWidth()/5, getHeight()/4, 3*getWidth()/5, 2*getHeight()/4);
				g.drawString(labels[8], getWidth()/2, getHeight()/2 - getHeight()/10 - 10, Graphics.HCENTER | Graphics.TOP);
				g.drawString(labels[9], getWidth()/2, getHeight()/2 + getHeight()/10 - 10, Graphics.HCENTER | Graphics.TOP);				
				// Shows the vibration setting chosen with optionIndex, from labels 19 or 20.
				g.drawString(labels[19 + optionIndex], getWidth()/2, getHeight()/2 - 10, Graphics.HCENTER | Graphics.TOP);
				// The cursor moves down getHeight()/10 per menu row, matching the three rows drawn
				// above.
				g.drawString(">", getWidth()/5 + 10, getHeight()/2 - getHeight()/10 - 10 + menuIndex*getHeight()/10, Graphics.HCENTER | Graphics.TOP);
				g.setColor(100,100,100);
				g.fillRect(0,0,getWidth(),20);
				g.setColor(255, 255, 255);
				g.drawRect(-1, -1, getWidth() + 1, 20);				
				// The digits are not recomputed while paused, so the clock appears frozen.
				g.drawString(timeDigits[0] + "" + timeDigits[1] + ":" + timeDigits[2] + "" + timeDigits[3] + ":" + timeDigits[4] + "" + timeDigits[5], getWidth() - 10, 1, Graphics.RIGHT | Graphics.TOP);
				if(player.lapCount < 3) 
				g.drawString("lap " + (player.lapCount + 1) + "/3", 10, 1, Graphics.LEFT | Graphics.TOP);
				else				
				g.drawString("lap " + player.lapCount + "/3", 10, 1, Graphics.LEFT | Graphics.TOP);
			}	
			// Tested after drawing, so the finish box appears on the next frame.
			if(player.lapCount == targetLap ) finished = true;
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(getWidth()/5, getHeight()/4, 3*getWidth()/5, 2*getHeight()/4);
			g.setColor(255, 255, 255);
			g.drawRect(getWidth()/5, getHeight()/4, 3*getWidth()/5, 2*getHeight()/4);
			
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString(labels[14] + " " + Racing.getInstance().finishedCars,
			getWidth()/2, getHeight()/2 - 40, Graphics.HCENTER | Graphics.TOP);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			
			int sandVariant = 0;
			// Sand races count one step above the plain race on the same track.
			if(Racing.getInstance().sandTrack) sandVariant = 1;			
			// Progress advances only when the finish count is 1 and the saved value equals 2 *
			// trackIndex + sandVariant, so track 1 on sand needs 3 and saves 4; bonusTaken stops
			// repeated paints from adding again.
			if(Racing.getInstance().finishedCars == 1 && !bonusTaken && SaveStore.getInstance().saveBuffer[0] == (2 * Racing.getInstance().trackIndex + sandVariant)) {
				if(SaveStore.getInstance().saveBuffer[0] < 7) SaveStore.getInstance().saveBuffer[0]++;
				SaveStore.getInstance().save();				
				bonusTaken = true;
			}				
			// With progress at 7, only this message is drawn and the option rows and cursor are
			// skipped.
			if(Racing.getInstance().finishedCars == 1 && SaveStore.getInstance().saveBuffer[0] == 7) {
			g.drawString(labels[21],
						 getWidth()/2, getHeight()/2 - 20 + 10, Graphics.HCENTER | Graphics.TOP);
			return;
			}
			else if(Racing.getInstance().finishedCars == 1) {				
						g.drawString(labels[18],
						getWidth()/2, getHeight()/2 - 20 + 10, Graphics.HCENTER | Graphics.TOP);
			}
			else 	
			g.drawString(labels[17],
			getWidth()/2, getHeight()/2 - 20 + 10, Graphics.HCENTER | Graphics.TOP);
			
			g.drawString(labels[9], getWidth()/2, getHeight()/2 + 10, Graphics.HCENTER | Graphics.TOP);
			// The cursor moves 20 px per finishIndex step, matching the two rows above.
			g.drawString(">", getWidth()/5 + 10, getHeight()/2 - 20 + finishIndex*20 + 10, Graphics.HCENTER | Graphics.TOP);
		}
	}
	/**
	 * Letting go of either turn key stops the turn and its spin.
	 */
	public final void keyReleased(int keyCode) {
		if(keyCode == Canvas.KEY_NUM6 || keyCode == -62 || keyCode == -4) { player.drawFog = false; player.spin = 0; }
		if(keyCode == Canvas.KEY_NUM4 || keyCode == -61 || keyCode == -3) { player.drawFog = false; player.spin = 0; }
	}
	public final void keyPressed(int keyCode) {
		// While racing this starts a right turn; in the pause menu on row 1 it flips the vibration
		// option.
		if(keyCode == Canvas.KEY_NUM6 || keyCode == -62 || keyCode == -4) {
			if(!paused) { player.drawFog = true; player.turnDir = 1; }
			else { if(menuIndex == 1) optionIndex = (optionIndex == 0 ? 1 : 0); }
		}
		if(keyCode == Canvas.KEY_NUM8 || keyCode == -60 || keyCode == -2) {
			// Down wraps the pause cursor 0, 1, 2, 0 and toggles the finish choice.
			if(paused) menuIndex = (menuIndex < 2 ? menuIndex + 1: 0);
			if(finished) finishIndex = (finishIndex == 0 ? 1 : 0);
		}
		// Up wraps the pause cursor 2, 1, 0, 2 and toggles the finish choice.
		if(keyCode == Canvas.KEY_NUM2 || keyCode == -59 || keyCode == -1) {
			if(paused) menuIndex = (menuIndex > 0 ? menuIndex - 1: 2);
			if(finished) finishIndex = (finishIndex == 0 ? 1: 0);
		}
		if(keyCode == Canvas.KEY_NUM4 || keyCode == -61 || keyCode == -3) {
			if(!paused) { player.drawFog = true; player.turnDir = 0; }
			else { if(menuIndex == 1) optionIndex = (optionIndex == 0 ? 1 : 0); }
		}
		// Fire acts only in the pause menu or on the finish box; during the race it does nothing.
		if(keyCode == Canvas.KEY_NUM5 || keyCode == -26 || keyCode == -5) {
			if(!finished) {
				if(paused) {			
					// Resuming adds the pause length so the clock skips the paused span.
					if(menuIndex == 0) { paused = false; pausedTime += (int)System.currentTimeMillis() - pauseStart; }
					// Applies the option shown; it takes effect only when fire is pressed on row
					// 1.
					if(menuIndex == 1) { if(optionIndex == 1) vibrateOn = true; else vibrateOn = false; }
					if(menuIndex == 2) {
						// References are dropped before changing screen; paint dereferences them,
						// so this canvas must not be painted again.
						rivalOne = null; rivalTwo = null; rivalThree = null; player = null; track = null;
						Racing.getInstance().showMenu();
					}
				}
			} else {
				rivalOne = null; rivalTwo = null; rivalThree = null; player = null; track = null;
				if(Racing.getInstance().finishedCars == 1 && SaveStore.getInstance().saveBuffer[0] == 7) { Racing.getInstance().showMenu(); }
				else {
					if(Racing.getInstance().finishedCars == 1) {
						if(finishIndex == 0) {
							// A win with the first choice alternates plain and sand races, and
							// after a sand race it advances to the next track, up to index 3.
							if(Racing.getInstance().sandTrack == false) {							
								Racing.getInstance().sandTrack = true; 
							} else {
								Racing.getInstance().sandTrack = false;
								if(Racing.getInstance().trackIndex < 3) Racing.getInstance().trackIndex++;
							}
							Racing.getInstance().showRace();
						}
					} else { if(finishIndex == 0) Racing.getInstance().showRace(); }
					if(finishIndex == 1) Racing.getInstance().showMenu();
				}
			}
		}
		// The soft key toggles the pause only after the start, recording when the pause began.
		if(keyCode == -6 && raceStarted) {
			if(paused) { paused = false; pausedTime += (int)System.currentTimeMillis() - pauseStart; }
			else { paused = true; pauseStart = (int)System.currentTimeMillis(); }
		}		
	}
}
