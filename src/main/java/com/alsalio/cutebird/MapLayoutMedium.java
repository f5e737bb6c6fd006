/*
 * Same tile-spawning scheme as the other layouts but with 26-pixel tiles. The constructor loads
 * sprite frames into static arrays, and loadMap2 fills the 12 by 500 grid and sets a 13000-pixel
 * level. Each frame a caller moves scrollX through scroll and then calls drawTiles with the view
 * size, which hands each newly visible coded cell to CollisionChecker.spawnByType once. When
 * scroll wraps near the end, it clears the spawn flags so that the replayed stretch spawns again.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.InputStreamReader;

final class MapLayoutMedium {

    Context context;
    GameMedium game;
    int[][] tiles;
    /**
     * Static and shared by every instance; each constructor replaces it, and loadMap2 and the wrap
     * in scroll clear the 12 by 500 cells in use.
     */
    static boolean[][] tileDrawn;
    int rowCount;
    int colCount;
    int scrollX;
    int scrollY;
    int levelLength;
    /**
     * Set to 20 only when scroll wraps; this class never reads or clears it.
     */
    int pendingBonus = 0;
    /**
     * loadMap2 sets this to 312, which is 12 rows times 26 pixels; drawTiles shadows it with a
     * local of the same name.
     */
    int startY;

	 static Bitmap[] missileFrames;
	 static Bitmap[] heartFrames;
	 static Bitmap[] bird1Frames;
	 static Bitmap[] bird2Frames;
	 static Bitmap[] bird3Frames;
	 static Bitmap[] bird4Frames;
	 static Bitmap[] bird5Frames;
	 static Bitmap[] shieldIcons;
	 static Bitmap[] rocketIcons;
	 static Bitmap[] smallBirdFrames;
	 static Bitmap[] clearIcons;

    MapLayoutMedium(GameMedium _game, Context cont) {
    	
        context = cont;
        game = _game;
        tiles = new int[62][550];
        tileDrawn = new boolean[42][530];
        rowCount = 12;
        colCount = 500;
        
		// Any failure is printed, and the arrays not yet assigned keep their previous values.
		try {
			missileFrames = Animation2.splitFrames(ImageLoader.loadBitmap("missile.png", context), 1, 1, 100, 39);
			heartFrames = Animation2.splitFrames(ImageLoader.loadBitmap("heart.png", context), 1, 1, 28, 26);
			bird1Frames = Animation2.splitFrames(ImageLoader.loadBitmap("bird1.png", context), 2, 1, 87, 67);
			bird2Frames = Animation2.splitFrames(ImageLoader.loadBitmap("bird2.png", context), 2, 1, 95, 83);
			bird3Frames = Animation2.splitFrames(ImageLoader.loadBitmap("bird3.png", context), 2, 1, 89, 79);
			bird4Frames = Animation2.splitFrames(ImageLoader.loadBitmap("bird4.png", context), 2, 1, 176, 126);
			bird5Frames = Animation2.splitFrames(ImageLoader.loadBitmap("bird5.png", context), 2, 1, 132, 66);
			shieldIcons = Animation2.splitFrames(ImageLoader.loadBitmap("shield_icon.png", context), 1, 1, 70, 25);
			rocketIcons = Animation2.splitFrames(ImageLoader.loadBitmap("rocket_icon.png", context), 1, 1, 70, 25);
			smallBirdFrames = Animation2.splitFrames(ImageLoader.loadBitmap("bird_small.png", context), 2, 1, 42, 27);
			clearIcons = Animation2.splitFrames(ImageLoader.loadBitmap("clear.png", context), 1, 1, 30, 30);
		} catch (Exception e) {
			System.out.println("Error:38398:"+e);
		}
    }
    final void scroll(int amount) {
    	scrollX += amount;
    	// Near the end of the level, jump back and let every tile spawn again
    	if (scrollX >= levelLength-600) {
    		// With levelLength 13000 the wrap fires at scrollX 12400 and returns to 7000,
    		// replaying 5400 pixels; loadMap2 must have run first, since while levelLength is 0
    		// any scroll at or above -600 wraps.
    		scrollX = 7000;
    		pendingBonus = 20;
    		// Unflagging every cell lets the replayed stretch spawn its objects again.
    		for (int i = 0; i < 12; i++) {
    			for (int j = 0; j < 500; j++) {
    				tileDrawn[i][j] = false;
    			}
    		}
    	}
    }
    // Spawns the object coded in each visible tile, once per tile
    final void drawTiles(int row, int col) {

    	final int tileWidth = 26;
    	final int tileHeight = 26;

    	// Example: scrollX 100 gives 100 % 26 = 22, so column 3 is placed at x = -22 and endX =
    	// -22 + row + 26, which covers the partly visible cell at the right edge; row and col are
    	// the view width and height.
    	int scrollXStart = scrollX % tileWidth;
    	int startX = -1 * scrollXStart;
    	int endX = startX + row + (startX == 0 ? 0 : tileWidth);

    	int scrollYStart = scrollY % tileHeight;
    	int startY = -1 * scrollYStart;
    	int endY = startY + col + (startY == 0 ? 0 : tileHeight);

    	for (int i = scrollY / tileHeight; startY < endY; startY += tileHeight, i++) {
    		for (int j = scrollX / tileWidth, x = startX; x < endX; x += tileWidth, j++) {
     			// Only '1' to '9' and 'a' spawn, each once until the flags are cleared; any other
     			// stored value, including -1 past the end of the file, is skipped.
     			if (tiles[i][j] == '1' && !tileDrawn[i][j]) {
     				tileDrawn[i][j] = true;
     				CollisionChecker.spawnByType(121, x, startY);
    			} else if (tiles[i][j] == '2' && !tileDrawn[i][j]) {
    				tileDrawn[i][j] = true;
    				CollisionChecker.spawnByType(122, x, startY);
    			} else if (tiles[i][j] == '3' && !tileDrawn[i][j]) {
    				tileDrawn[i][j] = true;
    				CollisionChecker.spawnByType(123, x, startY);
    			} else if (tiles[i][j] == '4' && !tileDrawn[i][j]) {
    				tileDrawn[i][j] = true;
    				CollisionChecker.spawnByType(124, x, startY);
    			} else if (tiles[i][j] == '5' && !tileDrawn[i][j]) {
    				tileDrawn[i][j] = true;
    				CollisionChecker.spawnByType(125, x, startY);
    			} else if (tiles[i][j] == '6' && !tileDrawn[i][j]) { 
    				tileDrawn[i][j] = true;
	    			CollisionChecker.spawnByType(110, x, startY);
	    		} else if (tiles[i][j] == '7' && !tileDrawn[i][j]) {
	    			tileDrawn[i][j] = true;
	    			CollisionChecker.spawnByType(130, x, startY);
	    		} else if (tiles[i][j] == '8' && !tileDrawn[i][j]) {
	    			tileDrawn[i][j] = true;
	    			CollisionChecker.spawnByType(126, x, startY);
	    		} else if (tiles[i][j] == '9' && !tileDrawn[i][j]) {
	    			tileDrawn[i][j] = true;
	    			CollisionChecker.spawnByType(127, x, startY);
	    		} else if(tiles[i][j]=='a' && !tileDrawn[i][j]) { 
	    			tileDrawn[i][j] = true;
	    			CollisionChecker.spawnByType(128, x, startY);
	    		}
    		}
    	}

    }
    final boolean loadMap2(String fileName) {
		try {
			// Cells are filled one character at a time in row-major order, so any line breaks in
			// the asset occupy cells too.
			InputStream is = context.getAssets().open(fileName);
			InputStreamReader isr = new InputStreamReader(is);
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 500; j++) {
					tiles[i][j] = isr.read();
					tileDrawn[i][j] = false;
				}
			}
			// Resetting the scroll and setting levelLength here is what gives scroll a working
			// limit.
			scrollX = 0;
			scrollY = 0;
			levelLength = 13000;
			startY = 312;
			isr.close();
		} catch (Exception e) {
			// Any exception prints and returns false, leaving the cells already read in place and
			// the scroll state unchanged.
			System.out.println("Exception caught in loadMap():"+e);
			return false;
		}
		return true;
	} 
    
}
