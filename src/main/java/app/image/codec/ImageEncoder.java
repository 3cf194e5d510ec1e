package app.image.codec;

import android.util.Base64;

/**
 * Turns image bytes into the Base64 text sent to the server.
 */
public class ImageEncoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
