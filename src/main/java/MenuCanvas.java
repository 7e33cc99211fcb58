/*
 * Draws and drives the game's front-end menus on a full-screen canvas: a timed logo, a language
 * list, a sound choice, a main menu, and the car/track, options, about and help screens. Which
 * screen is current lives in a set of boolean flags that keyPressed changes and paint reads, so
 * the two methods must agree on which flags are set together. Menu labels come from a per-language
 * text resource split on '_' into the texts array, and both paint and the language option depend
 * on it. Choices are written into the shared Racing instance, and choosing an allowed track calls
 * showRace, which leaves the menus.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nothing here redraws the canvas by itself; Racing.showMenu schedules a repaint every 40 ms, and
 * those repaints are what advance the timed intro.
 */
public final class MenuCanvas extends Canvas {

	Image			logoImage;
	Image			slideImage;
	/**
	 * Stays true until the logo's three seconds have passed; paint checks it before any menu flag.
	 */
	boolean			introActive			= true;
	boolean			logoShowing			= true;
	boolean			slideActive			= false;
	/**
	 * The screen flags are tested in the order language, sound, main, then the rest, and every
	 * transition in keyPressed and loadTexts leaves at most one of the first three true.
	 */
	boolean			languageMenuActive;
	boolean			soundMenuActive;
	boolean			mainMenuActive;
	boolean			carMenuActive;
	boolean			optionsMenuActive;
	/**
	 * Only has effect together with optionsMenuActive; it replaces the options list with the
	 * scrolling about text.
	 */
	boolean			aboutMenuActive;
	boolean			helpMenuActive;

	/**
	 * Within the car screen, true shows the car picker and false shows the track list; Back from
	 * the track list returns to the picker.
	 */
	boolean			carPickerShown;
	/**
	 * Milliseconds truncated to int; the difference taken in paint is still exact for short spans
	 * because both values are truncated the same way.
	 */
	int				introStartTime;
	int				slideOffset;
	int				languageCursor;
	int				soundCursor;
	int				titleOffsetY		= 40;		// vertical offset of menu content
	int				mainCursor;
	int				optionsCursor;
	int				helpCursor;
	/**
	 * The car being browsed, 0 to 3 with wraparound; it is copied to Racing.carIndex only when
	 * select accepts it.
	 */
	int				carIndex;
	/**
	 * Position 0 to 7 in trackNames; select maps it to track index position / 2, with odd
	 * positions choosing the sand surface.
	 */
	int				trackCursor;
	/**
	 * Scroll of the about text, 0 to 12 lines, without wraparound.
	 */
	int				listScroll;
	/**
	 * Unlock level read from the save buffer at construction. Tracks up to maxIndex and cars up to
	 * (maxIndex - 1) / 2 can be chosen: with 3 that is tracks 0-3 and cars 0-1, and with 0 it is
	 * track 0 and car 0, since -1 / 2 truncates to 0 in Java.
	 */
	int				maxIndex;
	StringBuffer	textBuffer;
	InputStream		textStream;
	byte[]			textBytes;

	/**
	 * Holds the parsed text segments; parsing stops after 114 entries.
	 */
	String[]		texts				= new String[150];
	/**
	 * Position p runs track index p / 2, on sand when p is odd, so the eight labels cover four
	 * track indices with two surfaces each.
	 */
	String[]		trackNames			= new String[] { "track 1", "track 2", "track 3", "track 4", "track 5", "track 6", "track 7", "track 8" };

	Image			carImage;

	/**
	 * Reads the unlock level first, then loads images and text; a failure during loading is only
	 * printed, leaving texts and images as far as they got. The intro clock starts last, so
	 * loading time does not count against the three-second logo.
	 */
	public MenuCanvas() {
		setFullScreenMode(true);
		maxIndex = SaveStore.getInstance().saveBuffer[0];
		try {
			loadTexts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		introStartTime = (int) System.currentTimeMillis();
	}

	/**
	 * Loads /res/car<index>.png into carImage and returns it; if loading fails the previous
	 * carImage is kept and returned, so the picker goes on showing the last car that loaded.
	 */
	private Image loadCarImage(int index) {
		try {
			carImage = Image.createImage("/res/car" + index + ".png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carImage;
	}

	/**
	 * Loads the selected car image, the logo and the text file named by the current Racing
	 * language code, then splits the text into texts.
	 */
	private void loadTexts() throws Exception {
		carIndex = Racing.getInstance().carIndex;
		carImage = loadCarImage(carIndex);
		logoImage = Image.createImage("/reclama.png");
		textStream = getClass().getResourceAsStream("/text" + Racing.getInstance().languages[Racing.getInstance().languageIndex] + ".txt");
		// The stream is read to its end, whatever available() reports, and closed.
		ByteArrayOutputStream textOut = new ByteArrayOutputStream();
		for (int b = textStream.read(); b != -1; b = textStream.read()) textOut.write(b);
		textStream.close();
		textBytes = textOut.toByteArray();
		// Decoded as UTF-8 before splitting, so segment boundaries are counted in characters, not
		// bytes.
		textBuffer = new StringBuffer(new String(textBytes, "UTF-8"));

		// Parsing starts at index 1, so the buffer's first character is never part of any segment.
		int currentCharIndex = 1;
		int startCharIndex = 1;

		int textIndex = 0;
		// Seeded with the second character only; the first loop pass overwrites it with the first
		// full segment. A buffer shorter than two characters makes charAt(1) throw, and the
		// constructor's catch absorbs it.
		texts[0] = "" + textBuffer.charAt(1);
		// Clears entries 1 to 54 so that indices the parse does not reach read as empty strings
		// instead of null.
		for (int i = 1; i < 55; i++) {
			texts[i] = "";
		}

		// Splits on '_' into texts[0], texts[1] and so on until the buffer ends or 114 entries are
		// filled. Trace for "Xab_cd_e": "ab" and "cd" are taken, then the scan stops at the last
		// index without copying it, so texts[2] becomes "". The buffer's last character never
		// lands in a segment.
		while (currentCharIndex != textBuffer.length() && textIndex != 114) {
			while (textBuffer.charAt(currentCharIndex) != '_' && currentCharIndex != textBuffer.length() - 1)
				currentCharIndex++;

			// The length is end minus start, so two adjacent '_' characters produce an empty
			// entry.
			char dst[] = new char[currentCharIndex - startCharIndex];
			textBuffer.getChars(startCharIndex, currentCharIndex, dst, 0);
			texts[textIndex] = new String(dst);
			textIndex++;
			currentCharIndex++;
			startCharIndex = currentCharIndex;
		}

		// A MenuCanvas built after an earlier one, for example when the menu reopens after a race,
		// skips the intro and the language and sound menus and opens straight on the main menu.
		if (Racing.getInstance().textLoaded) {
			introActive = false;
			languageMenuActive = false;
			soundMenuActive = false;
			mainMenuActive = true;
		}

		// Set after the check, so only the first canvas ever built shows the intro.
		Racing.getInstance().textLoaded = true;
	}

	/**
	 * Repeats the parse from loadTexts without touching images or screen flags. It runs when the
	 * language changes, and callers print whatever it throws, including the exception raised when
	 * no resource exists for the language code.
	 */
	private void reloadTexts() throws Exception {

		textStream = getClass().getResourceAsStream("/text" + Racing.getInstance().languages[Racing.getInstance().languageIndex] + ".txt");
		ByteArrayOutputStream textOut = new ByteArrayOutputStream();
		for (int b = textStream.read(); b != -1; b = textStream.read()) textOut.write(b);
		textStream.close();
		textBytes = textOut.toByteArray();
		textBuffer = new StringBuffer(new String(textBytes, "UTF-8"));

		int currentCharIndex = 1;
		int startCharIndex = 1;

		int textIndex = 0;
		texts[0] = "" + textBuffer.charAt(1);
		for (int i = 1; i < 50; i++) {
			texts[i] = "";
		}

		while (currentCharIndex != textBuffer.length() && textIndex != 114) {
			while (textBuffer.charAt(currentCharIndex) != '_' && currentCharIndex != textBuffer.length() - 1)
				currentCharIndex++;

			char dst[] = new char[currentCharIndex - startCharIndex];
			textBuffer.getChars(startCharIndex, currentCharIndex, dst, 0);
			texts[textIndex] = new String(dst);
			textIndex++;
			currentCharIndex++;
			startCharIndex = currentCharIndex;
		}
	}

	/**
	 * Releases are ignored; every action happens on the press.
	 */
	public final void keyReleased(int keyCode) {
	}

	/**
	 * Each key code belongs to exactly one of the right, down, up, left, select and back blocks
	 * below, so a press runs at most one block, and inside it the top-level flags are checked
	 * before the sub-screens.
	 */
	public final void keyPressed(int keyCode) {

		// Right: KEY_NUM6 plus two device-specific codes. It acts only in the car,
		// track and options screens.
		if (keyCode == -62 || keyCode == Canvas.KEY_NUM6 || keyCode == -4) {

			if (!languageMenuActive && !soundMenuActive && !mainMenuActive) {

				// In the picker, right steps the car through 0 to 3 and reloads its image on every
				// step; in the track list it steps the position through 0 to 7. Both wrap.
				if (carMenuActive) {
					if (carPickerShown) {
						if (carIndex < 3) {
							carIndex++;
						} else {
							carIndex = 0;
						}
						carImage = loadCarImage(carIndex);
					} else {
						if (trackCursor < 7) {
							trackCursor++;
						} else {
							trackCursor = 0;
						}
					}
				}

				if (optionsMenuActive) {

					// Volume rises by 20 only while music is on and the level is at most 80, so it
					// tops out at 100; from the default 60 two presses reach 100. volumeControl is
					// assigned by Racing.startMusic, which runs once music is switched on.
					if (optionsCursor == 0 && Racing.getInstance().musicOn) {
						if (Racing.getInstance().volume <= 80) {
							Racing.getInstance().volume = Racing.getInstance().volume + 20;
							Racing.getInstance().volumeControl.setLevel(Racing.getInstance().volume);
						}
					}

					// Left and right both toggle between the two language indices and reparse the
					// texts at once, so the next paint shows the new labels.
					if (optionsCursor == 1) {
						if (Racing.getInstance().languageIndex == 1) {
							Racing.getInstance().languageIndex = 0;
						} else {
							Racing.getInstance().languageIndex = 1;
						}

						try {
							reloadTexts();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			}
		}

		// Down: KEY_NUM8 plus device codes. The top-level lists wrap around.
		if (keyCode == -60 || keyCode == Canvas.KEY_NUM8 || keyCode == -2) {
			if (languageMenuActive) {
				if (languageCursor < 1) {
					languageCursor++;
				} else {
					languageCursor = 0;
				}
			} else if (soundMenuActive) {
				if (soundCursor < 1) {
					soundCursor++;
				} else {
					soundCursor = 0;
				}
			} else if (mainMenuActive) {
				// The main list has four rows, 0 to 3.
				if (mainCursor < 3) {
					mainCursor++;
				} else {
					mainCursor = 0;
				}
			} else {
				if (optionsMenuActive) {
					// In the about view, down scrolls the text instead of moving the options
					// cursor, and it stops at 12 instead of wrapping.
					if (aboutMenuActive) {
						if (listScroll < 12) {
							listScroll++;
						}
					} else {
						if (optionsCursor < 2) {
							optionsCursor++;
						} else {
							optionsCursor = 0;
						}
					}
				}
				if (helpMenuActive) {
					// Help text scrolls from 0 to 12 without wrapping.
					if (helpCursor < 12) {
						helpCursor++;
					}
				}
			}

		}

		// Up: KEY_NUM2 plus device codes.
		if (keyCode == -59 || keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
			if (languageMenuActive) {
				if (languageCursor > 0) {
					languageCursor--;
				} else {
					languageCursor = 1;
				}
			} else if (soundMenuActive) {
				if (soundCursor > 0) {
					soundCursor--;
				} else {
					soundCursor = 1;
				}
			} else if (mainMenuActive) {
				if (mainCursor > 0) {
					mainCursor--;
				} else {
					mainCursor = 3;
				}
			} else {
				if (optionsMenuActive) {
					if (aboutMenuActive) {
						if (listScroll > 0) {
							listScroll--;
						}
					} else {
						if (optionsCursor > 0) {
							optionsCursor--;
						} else {
							optionsCursor = 2;
						}
					}
				}
				if (helpMenuActive) {
					if (helpCursor > 0) {
						helpCursor--;
					}
				}
			}

		}

		// Left: KEY_NUM4 plus device codes.
		if (keyCode == -61 || keyCode == Canvas.KEY_NUM4 || keyCode == -3) {

			if (!languageMenuActive && !soundMenuActive && !mainMenuActive) {

				if (carMenuActive) {
					if (carPickerShown) {
						if (carIndex > 0) {
							carIndex--;
						} else {
							carIndex = 3;
						}
						carImage = loadCarImage(carIndex);
					} else {
						if (trackCursor > 0) {
							trackCursor--;
						} else {
							trackCursor = 7;
						}
					}
				}

				if (optionsMenuActive) {

					if (optionsCursor == 0 && Racing.getInstance().musicOn) {
						if (Racing.getInstance().volume >= 20) {
							Racing.getInstance().volume = Racing.getInstance().volume - 20;
							Racing.getInstance().volumeControl.setLevel(Racing.getInstance().volume);
						}
					}

					if (optionsCursor == 1) {
						if (Racing.getInstance().languageIndex == 1) {
							Racing.getInstance().languageIndex = 0;
						} else {
							Racing.getInstance().languageIndex = 1;
						}

						try {
							reloadTexts();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			}
		}

		// Select: KEY_NUM5 plus device codes.
		if (keyCode == -26 || keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -7) {
			// Commits the language cursor as the language index, reparses the texts in that
			// language and moves on to the sound menu, whose labels come from texts.
			if (languageMenuActive) {
				languageMenuActive = false;
				soundMenuActive = true;
				if (languageCursor < 7)
					Racing.getInstance().languageIndex = languageCursor;

				try {
					reloadTexts();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (soundMenuActive) {
				soundMenuActive = false;
				mainMenuActive = true;
				// Cursor 0 turns music on; cursor 1 leaves musicOn as it was, so in that case
				// music starts only if it was already on.
				if (soundCursor == 0) {
					Racing.getInstance().musicOn = true;
				}
				if (Racing.getInstance().musicOn) {
					Racing.getInstance().startMusic();
				}
			} else if (mainMenuActive) {

				// Rows 0 to 3 open car select, options, help or exit; row 3 saves and ends the app
				// through Racing.exit before the flag below is cleared.
				if (mainCursor == 0) {
					carMenuActive = true;
					carPickerShown = true;
				}
				if (mainCursor == 1) {
					optionsMenuActive = true;
				}
				if (mainCursor == 2) {
					helpMenuActive = true;
				}
				if (mainCursor == 3) {
					Racing.exit();
				}

				mainMenuActive = false;
			} else {
				if (carMenuActive) {
					if (carPickerShown) {
						// A locked car, one with an index above (maxIndex - 1) / 2, is ignored; an
						// allowed car is stored in Racing and the track list opens.
						if (carIndex <= (maxIndex - 1) / 2) {
							Racing.getInstance().carIndex = carIndex;
							carPickerShown = false;
						}
					} else {
						// An allowed position goes to Racing as track index position / 2, with
						// sand when it is odd: position 5 gives track 2 on sand. showRace then
						// replaces this canvas.
						if (trackCursor <= maxIndex) {
							Racing.getInstance().trackIndex = trackCursor / 2;
							if (trackCursor % 2 != 0) {
								Racing.getInstance().sandTrack = true;
							} else {
								Racing.getInstance().sandTrack = false;
							}
							Racing.getInstance().showRace();
						}
					}
				}

				if (optionsMenuActive) {

					// On the about row, select opens the about text and a second select closes it;
					// on either other row, select returns to the main menu.
					if (aboutMenuActive == false && optionsCursor == 2) {
						aboutMenuActive = true;
					} else if (optionsCursor != 2) {
						optionsMenuActive = false;
						mainMenuActive = true;
					} else {
						aboutMenuActive = false;
					}
				}

				if (helpMenuActive) {
					helpMenuActive = false;
					mainMenuActive = true;
				}
			}
		}

		// The back key is ignored on the main menu and, since no branch handles them, on the
		// language and sound menus. Elsewhere it goes up one level: track list to car picker, car
		// picker to main menu, about to options, and options or help to main menu.
		if (keyCode == -6) {

			// back

			if (mainMenuActive) {
				return;
			}

			if (carMenuActive) {
				if (carPickerShown) {
					mainMenuActive = true;
					carMenuActive = false;
				} else {
					carPickerShown = true;
				}
			}

			if (optionsMenuActive) {
				if (aboutMenuActive) {
					aboutMenuActive = false;
				} else {
					optionsMenuActive = false;
					mainMenuActive = true;
				}
			}

			if (helpMenuActive) {
				helpMenuActive = false;
				mainMenuActive = true;
			}

		}

	}

	/**
	 * Draws only the current screen, chosen by the same flags keyPressed sets. It is also where
	 * the intro ends, because the logo timer is checked on each repaint that Racing schedules.
	 */
	protected final void paint(Graphics g) {

		if (introActive) {

			// splash screen

			if (logoShowing) {

				g.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				// The difference of two int-truncated clock readings is exact for short spans
				// because int subtraction wraps the same way; after 3000 ms the language menu
				// replaces the logo.
				int finishTime = (int) System.currentTimeMillis();
				int loopTime = finishTime - introStartTime;
				if (loopTime >= 3000) {
					logoShowing = false;
					introActive = false;
					languageMenuActive = true;
				}
			} else {

				if (slideActive) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, getWidth(), getHeight());
					// Moves the image in 4 px per frame from x = 176. The offset reaches 148 with
					// the image at x = 28, and the next frame ends the intro.
					if (slideOffset < 147) {
						slideOffset = slideOffset + 4;
					} else {
						introActive = false;
						languageMenuActive = true;
					}
					g.drawImage(slideImage, 176 - slideOffset, 44, Graphics.LEFT | Graphics.TOP);
					return;
				}
			}
		} else {

			if (languageMenuActive) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

				g.drawString("Language", getWidth() / 2 - 40 + 10, 62 + titleOffsetY, Graphics.LEFT | Graphics.TOP);

				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

				g.drawString("English", getWidth() / 2 - 40 + 10, 78 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
				g.drawString("Russian", getWidth() / 2 - 40 + 10, 90 + titleOffsetY, Graphics.LEFT | Graphics.TOP);

				g.setColor(255, 0, 0);
				// The arrow's y is 78 + 12 * cursor plus the offset, which lines up with the rows
				// at 78 and 90; cursor 0 and 1 match languages[0] and languages[1] in Racing.
				g.drawString(">", getWidth() / 2 - 50 + 10, 90 + languageCursor * 12 - 9 - 3 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
				g.setColor(255, 255, 255);

			} else if (soundMenuActive) {

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

				// The sound menu takes its labels from texts[4] to texts[6]: a title, then the
				// rows for cursor 0 and cursor 1.
				g.drawString(texts[4], getWidth() / 2, 65 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
				g.drawString(texts[5], getWidth() / 2 - 40, 85 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
				g.drawString(texts[6], getWidth() / 2 - 40, 105 + titleOffsetY, Graphics.LEFT | Graphics.TOP);

				g.setColor(255, 0, 0);
				// 94 + 20 * cursor - 9 puts the arrow at 85 or 105, matching the two option rows.
				g.drawString(">", getWidth() / 2 - 50, 94 + soundCursor * 20 - 9 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
				g.setColor(255, 255, 255);

			} else {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				if (mainMenuActive) {
					g.setColor(100, 100, 100);
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					g.setColor(255, 255, 255);
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

					// The rows texts[0] to texts[3] sit at 65, 85, 105 and 125, and the arrow
					// below sits at 65 + 20 * mainCursor to match.
					g.drawString(texts[0], getWidth() / 2 - 40 + 3, 65 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
					g.drawString(texts[1], getWidth() / 2 - 40 + 3, 85 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
					g.drawString(texts[2], getWidth() / 2 - 40 + 3, 105 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
					g.drawString(texts[3], getWidth() / 2 - 40 + 3, 125 + titleOffsetY, Graphics.LEFT | Graphics.TOP);

					g.setColor(255, 0, 0);
					g.drawString(">", getWidth() / 2 - 50 + 3, 74 + mainCursor * 20 - 9 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
					g.setColor(255, 255, 255);

					g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);
				} else if (carMenuActive) {

					if (carPickerShown) {
						g.drawImage(carImage, 0, 0, Graphics.LEFT | Graphics.TOP);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
						g.setColor(255, 255, 255);
						g.drawString("<-", getWidth() / 2 - 70, 180 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						g.drawString("->", getWidth() / 2 + 70, 180 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						// Uses the same test as the select guard, so the locked message texts[16]
						// shows for exactly the cars that select refuses.
						if (carIndex > (maxIndex - 1) / 2) {
							g.drawString(texts[16], getWidth() / 2, 105 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						}

						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						g.drawString(texts[10], 10, getHeight() - 20, Graphics.LEFT | Graphics.TOP);
						g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);

					} else {
						g.setColor(255, 255, 255);
						g.drawString(trackNames[trackCursor], getWidth() / 2, 85 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						// Mirrors the select guard for tracks: the message shows exactly for
						// positions above maxIndex.
						if (trackCursor > maxIndex) {
							g.drawString(texts[16], getWidth() / 2, 105 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						}
						g.drawString(texts[15], getWidth() / 2, 35 + titleOffsetY, Graphics.HCENTER | Graphics.TOP);
						g.drawRect(-1, -1, getWidth() + 1, 60);
						g.drawRect(-1, -1, getWidth() + 1, 61);
						g.drawString(texts[10], 10, getHeight() - 20, Graphics.LEFT | Graphics.TOP);
						g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);
						g.setColor(255, 0, 0);
						g.drawString("<", 20, 85 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
						g.drawString(">", getWidth() - 20, 85 + titleOffsetY, Graphics.RIGHT | Graphics.TOP);
					}
				}
				if (optionsMenuActive) {

					if (aboutMenuActive == false) {
						g.setColor(100, 100, 100);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));

						g.setColor(255, 255, 255);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

						g.drawString(texts[7], getWidth() / 2 - 55, 85 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
						// The volume bar is a 20 px outline filled volume / 5 px wide, so 0 to 100
						// maps to 0 to 20 px and the default 60 fills 12 px.
						g.drawRect(getWidth() / 2 - 57 + 82, 89 + titleOffsetY, 20, 10);
						g.fillRect(getWidth() / 2 - 57 + 82, 89 + titleOffsetY, Racing.getInstance().volume / 5, 10);
						g.drawString(texts[13], getWidth() / 2 - 55, 105 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
						g.drawString(texts[12], getWidth() / 2 - 55, 125 + titleOffsetY, Graphics.LEFT | Graphics.TOP);

						g.setColor(255, 0, 0);
						// (optionsCursor + 1) * 20 + 65 puts the arrow at 85, 105 or 125, the rows
						// for volume, language (texts[13]) and about (texts[12]).
						g.drawString(">", getWidth() / 2 - 67, 74 + ((optionsCursor + 1) * 20) - 9 + titleOffsetY, Graphics.LEFT | Graphics.TOP);
						g.setColor(255, 255, 255);

						g.drawString(texts[10], 10, getHeight() - 20, Graphics.LEFT | Graphics.TOP);
						g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);
					} else {

						g.setColor(100, 100, 100);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

						g.setColor(255, 255, 255);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
						for (int i = 0; i < 14; i++) {
							if (74 + i * 12 - 9 - 12 * listScroll >= 65 && 74 + i * 12 - 9 - 12 * listScroll <= 149) {
								g.drawString(texts[42 + i], getWidth() / 2 - 53, 74 + i * 12 - 9 - 12 * listScroll + titleOffsetY, Graphics.LEFT | Graphics.TOP);
							}
						}
						g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						g.drawString(texts[10], 10, getHeight() - 20, Graphics.LEFT | Graphics.TOP);
						g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);

					}
				}

				if (helpMenuActive) {
					g.setColor(100, 100, 100);
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));

					g.setColor(255, 255, 255);
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
					// Help is 18 lines, texts[22] to texts[39], scrolled the same way by
					// helpCursor; at its limit of 12, the last six lines show.
					for (int i = 0; i < 18; i++) {
						if (74 + i * 12 - 9 - 12 * helpCursor >= 65 && 74 + i * 12 - 9 - 12 * helpCursor <= 149) {
							g.drawString(texts[22 + i], getWidth() / 2 - 53, 74 + i * 12 - 9 - 12 * helpCursor + titleOffsetY, Graphics.LEFT | Graphics.TOP);
						}
					}
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					g.drawString(texts[10], 10, getHeight() - 20, Graphics.LEFT | Graphics.TOP);
					g.drawString(texts[11], getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);

				}
			}
		}
	}

}
