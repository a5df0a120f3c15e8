/*
 * Builds red bitmaps holding a blue 400 px square and checks that getCroppedImage keeps the
 * centred square whose side is the shorter side, that getThumbnail gives 100 x 100, and that a
 * bitmap turned into a string and back keeps its size.
 */
package com.jaltaren.moveo.calendar.utils.maps;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Uses Robolectric's legacy graphics mode for the bitmaps drawn here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ParseFileUtilsTest {

	/** A red picture with a blue 400 px square whose corner is at (x, y). */
	private static Bitmap blueSquareIn(int width, int height, int x, int y) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		int[] blue = new int[400 * 400];
		Arrays.fill(blue, Color.BLUE);
		// The stride of 400 matches the width of the blue block, which is written with its corner
		// at (x, y).
		picture.setPixels(blue, 0, 400, x, y, 400, 400);
		return picture;
	}

	private static void assertBlueSquare(Bitmap crop, int size) {
		assertEquals(size, crop.getWidth());
		assertEquals(size, crop.getHeight());
		// Only opposite corners are read: if the crop were off by even one pixel, one of them
		// would fall on red.
		assertEquals(Color.BLUE, crop.getPixel(0, 0));
		assertEquals(Color.BLUE, crop.getPixel(size - 1, size - 1));
	}

	@Test
	public void theCentredSquareOfTheShorterSideIsKeptAndScaled() {
		// 600 x 400 loses 200 columns, 100 on each side, so the crop starts at x = 100, exactly
		// where the square is.
		assertBlueSquare(ParseFileUtils.getCroppedImage(blueSquareIn(600, 400, 100, 0)), 400);
		// An odd difference rounds down: 201 rows to drop leave 100 above.
		assertBlueSquare(ParseFileUtils.getCroppedImage(blueSquareIn(400, 601, 0, 100)), 400);
		// A 300 x 200 picture comes out as a 100 x 100 thumbnail.
		Bitmap thumbnail = ParseFileUtils.getThumbnail(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
	}

	@Test
	public void aBitmapTurnedIntoAStringComesBack() {
		Bitmap back = ParseFileUtils.stringToBitmap(ParseFileUtils.bitmapToString(blueSquareIn(500, 400, 0, 0)));
		assertEquals(500, back.getWidth());
		assertEquals(400, back.getHeight());
	}
}
