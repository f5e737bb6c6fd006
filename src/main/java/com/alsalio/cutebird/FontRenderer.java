/*
 * Slices a single-row bitmap font out of font.png into per-character bitmaps, then turns strings
 * into sequences of those bitmaps. The constructor fills the static glyph table and must run
 * before renderText; otherwise both arrays are still null. renderText writes into one shared
 * static output array and records how many entries are valid in textLength. Because all state is
 * static, creating another instance reloads and replaces the table for every caller.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;

final class FontRenderer {
	/**
	 * Count of entries in renderedGlyphs that the last renderText call wrote; callers should draw
	 * only that many, since entries past it may be left over from a longer earlier string.
	 */
	static int textLength;

	
	/**
	 * Indexed by glyph order in the strip: 0-25 letters, 26-35 digits '1' through '9' then '0',
	 * 36-44 and 46 punctuation, and 45 the fallback. Slots 47-49 are never filled and stay null.
	 */
	static Bitmap[] glyphs;
	
	/**
	 * Output buffer reused by every renderText call; text longer than 100 characters throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Bitmap[] renderedGlyphs;

	/**
	 * Each crop asks ImageLoader for font.png again, so any one failing load stops the rest of the
	 * table from filling.
	 */
	FontRenderer(Context context) {
		textLength = 1;
		try {
			glyphs = new Bitmap[50];
			renderedGlyphs = new Bitmap[100];

			// Every glyph is 12 pixels tall and cut at y 0; each x is the previous x plus the
			// previous width, e.g. 0 + 10 = 10 for glyph 1, then 10 + 9 = 19 for glyph 2.
			glyphs[0] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 0, 0, 10, 12);
			glyphs[1] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 10, 0, 9, 12);
			glyphs[2] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 19, 0, 10, 12);
			glyphs[3] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 29, 0, 10, 12);
			glyphs[4] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 39, 0, 10, 12);
			glyphs[5] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 49, 0, 10, 12);
			glyphs[6] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 59, 0, 10, 12);
			glyphs[7] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 69, 0, 10, 12);
			// Narrow 5-pixel cell, so the next glyph starts at 78 + 5 = 83 rather than 10 further
			// on.
			glyphs[8] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 78, 0, 5, 12);
			glyphs[9] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 83, 0, 8, 12);
			glyphs[10] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 91, 0, 11, 12);
			glyphs[11] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 102, 0, 10, 12);
			glyphs[12] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 112, 0, 11, 12);
			glyphs[13] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 123, 0, 10, 12);
			glyphs[14] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 133, 0, 10, 12);
			glyphs[15] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 143, 0, 10, 12);
			glyphs[16] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 153, 0, 10, 12);
			glyphs[17] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 163, 0, 10, 12);
			glyphs[18] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 173, 0, 11, 12);
			glyphs[19] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 184, 0, 10, 12);
			glyphs[20] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 194, 0, 10, 12);
			glyphs[21] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 204, 0, 10, 12);
			glyphs[22] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 214, 0, 10, 12);
			glyphs[23] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 224, 0, 10, 12);
			glyphs[24] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 234, 0, 10, 12);
			glyphs[25] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 244, 0, 9, 12);
			glyphs[26] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 253, 0, 5, 12);
			glyphs[27] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 258, 0, 10, 12);
			glyphs[28] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 268, 0, 10, 12);
			glyphs[29] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 278, 0, 10, 12);
			glyphs[30] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 288, 0, 10, 12);
			glyphs[31] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 298, 0, 10, 12);
			glyphs[32] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 308, 0, 10, 12);
			glyphs[33] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 318, 0, 10, 12);
			glyphs[34] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 328, 0, 10, 12);
			glyphs[35] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 338, 0, 10, 12);
			glyphs[36] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 348, 0, 10, 12);
			glyphs[37] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 358, 0, 7, 12);

			glyphs[38] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 365, 0, 9, 12);
			glyphs[39] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 374, 0, 10, 12);

			glyphs[40] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 384, 0, 5, 12);
			glyphs[41] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 389, 0, 4, 12);
			glyphs[42] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 393, 0, 5, 12);
			glyphs[43] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 398, 0, 9, 12);
			glyphs[44] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 407, 0, 9, 12);

			glyphs[45] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 416, 0, 7, 12);

			// Starts at 426, three pixels past the end of glyph 45 (416 + 7 = 423), so this x is
			// not given by the running sum.
			glyphs[46] = Animation2.cropBitmap(ImageLoader.loadBitmap("font.png",context), 426, 0, 4, 12);

		} catch (Exception e) {
			// The arrays were allocated before any crop, so a failure here leaves later glyph
			// slots null instead of the arrays themselves; renderText will then hand out null
			// entries for those characters.
			System.out.println("Error:asd834"+e);
		}
	}

	/**
	 * Maps each character to a glyph by position: letters ignore case, so "Hi!" yields glyphs 7, 8
	 * and 40 in slots 0-2 with textLength 3. An empty string sets textLength to 0 and writes
	 * nothing; a null string throws from length().
	 */
	public static Bitmap[] renderText(String text) {
		textLength = text.length();
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case 'A':
			case 'a':
				renderedGlyphs[i] = glyphs[0];
				break;
			case 'B':
			case 'b':
				renderedGlyphs[i] = glyphs[1];
				break;
			case 'C':
			case 'c':
				renderedGlyphs[i] = glyphs[2];
				break;
			case 'D':
			case 'd':
				renderedGlyphs[i] = glyphs[3];
				break;
			case 'E':
			case 'e':
				renderedGlyphs[i] = glyphs[4];
				break;
			case 'F':
			case 'f':
				renderedGlyphs[i] = glyphs[5];
				break;
			case 'G':
			case 'g':
				renderedGlyphs[i] = glyphs[6];
				break;
			case 'H':
			case 'h':
				renderedGlyphs[i] = glyphs[7];
				break;
			case 'I':
			case 'i':
				renderedGlyphs[i] = glyphs[8];
				break;
			case 'J':
			case 'j':
				renderedGlyphs[i] = glyphs[9];
				break;
			case 'K':
			case 'k':
				renderedGlyphs[i] = glyphs[10];
				break;
			case 'L':
			case 'l':
				renderedGlyphs[i] = glyphs[11];
				break;
			case 'M':
			case 'm':
				renderedGlyphs[i] = glyphs[12];
				break;
			case 'N':
			case 'n':
				renderedGlyphs[i] = glyphs[13];
				break;
			case 'O':
			case 'o':
				renderedGlyphs[i] = glyphs[14];
				break;
			case 'P':
			case 'p':
				renderedGlyphs[i] = glyphs[15];
				break;
			case 'Q':
			case 'q':
				renderedGlyphs[i] = glyphs[16];
				break;
			case 'R':
			case 'r':
				renderedGlyphs[i] = glyphs[17];
				break;
			case 'S':
			case 's':
				renderedGlyphs[i] = glyphs[18];
				break;
			case 'T':
			case 't':
				renderedGlyphs[i] = glyphs[19];
				break;
			case 'U':
			case 'u':
				renderedGlyphs[i] = glyphs[20];
				break;
			case 'V':
			case 'v':
				renderedGlyphs[i] = glyphs[21];
				break;
			case 'W':
			case 'w':
				renderedGlyphs[i] = glyphs[22];
				break;
			case 'X':
			case 'x':
				renderedGlyphs[i] = glyphs[23];
				break;
			case 'Y':
			case 'y':
				renderedGlyphs[i] = glyphs[24];
				break;
			case 'Z':
			case 'z':
				renderedGlyphs[i] = glyphs[25];
				break;
			case '1':
				renderedGlyphs[i] = glyphs[26];
				break;
			case '2':
				renderedGlyphs[i] = glyphs[27];
				break;
			case '3':
				renderedGlyphs[i] = glyphs[28];
				break;
			case '4':
				renderedGlyphs[i] = glyphs[29];
				break;
			case '5':
				renderedGlyphs[i] = glyphs[30];
				break;
			case '6':
				renderedGlyphs[i] = glyphs[31];
				break;
			case '7':
				renderedGlyphs[i] = glyphs[32];
				break;
			case '8':
				renderedGlyphs[i] = glyphs[33];
				break;
			case '9':
				renderedGlyphs[i] = glyphs[34];
				break;
			case '0':
				renderedGlyphs[i] = glyphs[35];
				break;
			case '+':
				renderedGlyphs[i] = glyphs[36];
				break;
			case '-':
				renderedGlyphs[i] = glyphs[37];
				break;
			case '*':
				renderedGlyphs[i] = glyphs[38];
				break;
			case '/':
				renderedGlyphs[i] = glyphs[39];
				break;
			case '!':
				renderedGlyphs[i] = glyphs[40];
				break;
			case '.':
				renderedGlyphs[i] = glyphs[41];
				break;
			case ',':
				renderedGlyphs[i] = glyphs[42];
				break;
			case '?':
				renderedGlyphs[i] = glyphs[43];
				break;
			case '@':
				renderedGlyphs[i] = glyphs[44];
				break;
			// Colon uses slot 46, which sits after the fallback glyph in the strip, so its index
			// breaks the otherwise sequential order.
			case ':':
				renderedGlyphs[i] = glyphs[46];
				break;
			// Space and every character not listed above, including non-ASCII, all share glyph 45.
			default:
				renderedGlyphs[i] = glyphs[45];
				break;

			}
		}
		// The same array object is returned each time, so a caller holding it sees its contents
		// change on the next renderText call.
		return renderedGlyphs;
	}

}
