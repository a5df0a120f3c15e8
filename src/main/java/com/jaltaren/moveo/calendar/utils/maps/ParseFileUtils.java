/*
 * Converts bitmaps to and from JPEG bytes and Base64 text, and makes centred square copies at 100
 * px for thumbnails and 400 px for larger crops. The string methods chain the byte methods with
 * Base64 DEFAULT, so stringToBitmap reverses bitmapToString apart from JPEG loss.
 */
package com.jaltaren.moveo.calendar.utils.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ParseFileUtils {
	public static byte[] bitmapToByteArray(Bitmap bmp) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // JPEG at quality 80 is lossy and keeps no alpha channel, so a round trip does not give
	    // back identical pixels.
	    bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
	    return stream.toByteArray();
	}
	
	public static Bitmap byteArrayToBitmap(byte[] byteArray) {
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
	
	public static String bitmapToString(Bitmap bmp) {
		return Base64.encodeToString( bitmapToByteArray(bmp), Base64.DEFAULT );
	}
	
	public static Bitmap stringToBitmap (String bmpString) {
		return byteArrayToBitmap(Base64.decode(bmpString, Base64.DEFAULT));
	}
	
	public static Bitmap getThumbnail(Bitmap bitmap){
		return cropBitmapToSquare(bitmap, 100);
	}
	
	public static Bitmap getCroppedImage(Bitmap bitmap){
		return cropBitmapToSquare(bitmap, 400);
	}
	
	/**
	 * Takes the largest centred square and scales it to maxSize. Example: a 300x200 bitmap with
	 * maxSize 400 gives originalSize 200, scale 2.0, x 50 and y 0, so the result is 400x400.
	 */
	private static Bitmap cropBitmapToSquare(Bitmap bitmap, int maxSize){
		Bitmap croppedBitmap;
		if (bitmap.getWidth() == bitmap.getHeight()) {
			Matrix matrix = new Matrix();
			float scale = (float) maxSize / bitmap.getWidth();
			matrix.postScale(scale, scale);
			croppedBitmap = Bitmap.createBitmap(bitmap,
					0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
		} else {
			int originalSize;
			if (bitmap.getWidth() < bitmap.getHeight()) {
				originalSize = bitmap.getWidth();
			}else {
				originalSize = bitmap.getHeight();
			}
			float scale = (float) maxSize / originalSize;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			int x = (bitmap.getWidth() - originalSize) / 2;
			int y = (bitmap.getHeight() - originalSize) / 2;
			croppedBitmap = Bitmap.createBitmap(bitmap,
					x, y, originalSize, originalSize, matrix, true);
		}
		return croppedBitmap;
	}
}
