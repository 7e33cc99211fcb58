/*
 * Wraps one of the tile images that Racing preloads, chosen by an index, and caches its width and
 * height. Index 0 is the ground tile, grass or sand depending on Racing.sandTrack, so it must be
 * built after the track choice is made; indices 1 to 10 map to fixed images.
 */
import javax.microedition.lcdui.Image;

public final class Sprite2 {

	/**
	 * x, y and the three corner pairs start at 0; the constructor sets only image, width and
	 * height.
	 */
	Image	image;
	int		width;
	int		height;
	int		x;
	int		y;
	int		topRightX;
	int		topRightY;
	int		bottomLeftX;
	int		bottomLeftY;
	int		bottomRightX;
	int		bottomRightY;

	/**
	 * An index outside 0 to 10 leaves image null and the size 0. If the chosen image failed to
	 * load, getWidth throws and the exception is only printed, with the same result.
	 */
	public Sprite2(int index) {
		try {
			if (index == 0) {
				if (!Racing.getInstance().sandTrack) {
					image = Racing.getInstance().grassImage;
				} else {
					image = Racing.getInstance().sandsImage;
				}
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 1) {
				image = Racing.getInstance().cornerUpLeftImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 2) {
				image = Racing.getInstance().cornerUpRightImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 3) {
				image = Racing.getInstance().cornerDownRightImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 4) {
				image = Racing.getInstance().cornerDownLeftImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 5) {
				image = Racing.getInstance().straightHorizontalImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 6) {
				image = Racing.getInstance().verticalImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 7) {
				image = Racing.getInstance().startLineImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 8) {
				image = Racing.getInstance().startLightsImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 9) {
				image = Racing.getInstance().yellowLightImage;
				width = image.getWidth();
				height = image.getHeight();
			}
			if (index == 10) {
				image = Racing.getInstance().oilImage;
				width = image.getWidth();
				height = image.getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
