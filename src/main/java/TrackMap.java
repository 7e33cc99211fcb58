/*
 * Builds the layout of one track: a grid of background tiles at 94 by 78 spacing, followed by that
 * track's fixed list of placed items, each as x, y and a type. Only tiles[trackNum] is filled; the
 * other three arrays are allocated at size but left zero. A Sprite2 is made for each filled entry
 * with its corners cached, and image is a screen-sized buffer that RaceCanvas draws the visible
 * sprites into.
 */
import javax.microedition.lcdui.Image;

public final class TrackMap {
	Image image;
	/**
	 * Rows are {x, y, type}; each list ends with three type-10 rows and then types 7, 8 and 9, and
	 * RaceCanvas reads these by counting from the end, so the order matters.
	 */
	int[][] pointsTrack0 = {		
		{455,143,1},{591,168,6},{737,232,6},{882,294,6},{1026,358,6},{1170,423,2},
		{1040,488,5},{894,553,5},{731,616,3},
		{588,552,6},{442,489,6},{294,425,6},{148,361,6},{107,295,4},{163,231,5},
		{309,168,5},
		{1200,408,10},{447,510,10},{675,175,10},{879,290,7},{810,241,8},{865,243,9}
	};	
	int[][] pointsTrack1 = {		
		{344,160,1},{481,185,6},{628,249,6},{775,313,6},{918,377,3},{1083,313,5},
		{1230,249,5},{1376,224,1},{1515,248,2},{1381,315,5},{1235,379,5},
		{1088,443,5},{942,507,5},
		{796,571,5},{650,635,5},{504,699,5},{337,762,3},{297,697,4},{346,637,5},
		{492,573,5},{623,506,2},{477,443,6},{331,379,6},{185,315,6},{143,248,4},
		{199,185,5},
		{1530,385,10},{364,777,10},{604,520,10},
		{705,276,7},{641,233,8},{696,235,9}
	};
	int[][] pointsTrack2 = {		
		{948,146,1},{1086,171,6},{1232,235,6},{1379,299,6},{1526,363,6},{1674,426,2},
		{1540,493,5},{1393,557,5},{1247,622,5},{1101,687,5},{954,751,5},{808,816,5},
		{662,881,5},{514,945,5},
		{349,1009,3},{206,945,6},{164,878,4},{220,815,5},{366,751,5},{512,687,5},
		{658,623,5},{804,559,5},{950,495,5},{1084,428,2},
		{936,365,6},{790,301,6},{748,234,4},{804,171,5},
		{1700,570,10},{676,1020,10},{1300,237,10},
		{1359,283,7},{1287,240,8},{1342,242,9}
	};
	int[][] pointsTrack3 = {	
		{493,155,1},{627,179,3},{791,154,1},{929,179,6},{1075,243,6},
		{1222,306,6},{1369,370,6},{1515,435,6},{1663,498,2},{1529,565,5},
		{1382,629,5},{1217,693,3},{1082,669,1},
		{918,694,3},{773,631,6},{626,567,6},{478,503,6},{331,439,6},{185,374,6},
		{143,307,4},{199,244,5},{346,180,5},
		{1024,195,10},{949,726,10},{212,396,10},
		{676,191,7},{620,152,8},{675,154,9}		
	};
	/**
	 * tiles[track][entry] holds x, y and type.
	 */
	int[][][] tiles;
	/**
	 * One sprite per entry of the chosen track, in the same order, so indexes match
	 * tiles[trackNum].
	 */
	Sprite2[] sprites;
	public TrackMap(int width, int height, int trackNum) {
		tiles = new int[4][][];
		// Grid count plus point count: for track 0 that is 13 * 18 = 234 tiles plus 22 points, 256
		// entries.
		tiles[0] = new int[13*18 + pointsTrack0.length][3];
		tiles[1] = new int[17*22 + pointsTrack1.length][3];
		tiles[2] = new int[18*23 + pointsTrack2.length][3];
		tiles[3] = new int[17*23 + pointsTrack3.length][3];
		if(trackNum == 0) {
			// Row-major grid: tile i = 2, j = 1 goes to index 20 at (188, 78), with type 0.
			for(int j = 0; j < 13; j++)
			for(int i = 0; i < 18; i++) {
				tiles[0][i + j*18][0] = i * 94;
				tiles[0][i + j*18][1] = j * 78;
				tiles[0][i + j*18][2] = 0;
			}
			// Points follow the grid, so they draw over it.
			for(int i = 0; i < pointsTrack0.length; i++) {
				tiles[0][13*18 + i][0] = pointsTrack0[i][0];
				tiles[0][13*18 + i][1] = pointsTrack0[i][1];
				tiles[0][13*18 + i][2] = pointsTrack0[i][2];
			}
		}
		if(trackNum == 1) {
			for(int j = 0; j < 17; j++)
			for(int i = 0; i < 22; i++) {
				tiles[1][i + j*22][0] = i * 94;
				tiles[1][i + j*22][1] = j * 78;
				tiles[1][i + j*22][2] = 0;
			}
			for(int i = 0; i < pointsTrack1.length; i++) {
				tiles[1][17*22 + i][0] = pointsTrack1[i][0];
				tiles[1][17*22 + i][1] = pointsTrack1[i][1];
				tiles[1][17*22 + i][2] = pointsTrack1[i][2];
			}
		}
		if(trackNum == 2) {
			for(int j = 0; j < 18; j++)
			for(int i = 0; i < 23; i++) {
				tiles[2][i + j*23][0] = i * 94;
				tiles[2][i + j*23][1] = j * 78;
				tiles[2][i + j*23][2] = 0;
			}
			for(int i = 0; i < pointsTrack2.length; i++) {
				tiles[2][18*23 + i][0] = pointsTrack2[i][0];
				tiles[2][18*23 + i][1] = pointsTrack2[i][1];
				tiles[2][18*23 + i][2] = pointsTrack2[i][2];
			}
		}
		if(trackNum == 3) {
			for(int j = 0; j < 17; j++)
			for(int i = 0; i < 23; i++) {
				tiles[3][i + j*23][0] = i * 94;
				tiles[3][i + j*23][1] = j * 78;
				tiles[3][i + j*23][2] = 0;
			}
			for(int i = 0; i < pointsTrack3.length; i++) {
				tiles[3][17*23 + i][0] = pointsTrack3[i][0];
				tiles[3][17*23 + i][1] = pointsTrack3[i][1];
				tiles[3][17*23 + i][2] = pointsTrack3[i][2];
			}
		}
		image = Image.createImage(width, height);
		sprites = new Sprite2[tiles[trackNum].length];
		for(int i = 0; i < tiles[trackNum].length; i++) {
			// Each sprite takes its width and height from the type it is built with.
			sprites[i] = new Sprite2(tiles[trackNum][i][2]);
			if(tiles[trackNum][i][2] == 10) {
				// Type-10 entries are shifted 10 px left and 7 px up from their listed point.
				sprites[i].x = tiles[trackNum][i][0] - 10;
				sprites[i].y = tiles[trackNum][i][1] - 7;
			}
			else {
				sprites[i].x = tiles[trackNum][i][0];
				sprites[i].y = tiles[trackNum][i][1];
			}
			// Corners cached for drawWorld. For example, with a 94x78 sprite at (100,50) these are
			// (194,50), (100,128) and (194,128).
			sprites[i].topRightX = sprites[i].x + sprites[i].width;
			sprites[i].topRightY = sprites[i].y;
			sprites[i].bottomLeftX = sprites[i].x;
			sprites[i].bottomLeftY = sprites[i].y + sprites[i].height;
			sprites[i].bottomRightX = sprites[i].x + sprites[i].width;
			sprites[i].bottomRightY = sprites[i].y + sprites[i].height;
		}
	}
}
