/*
 * A Canvas over a 480 by 800 ARGB bitmap that records each string passed to drawText while still
 * drawing it. A test can then read a surface's texts, check its pixels or save it as a PNG.
 */
package ixredor.exp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** One frame of a surface drawn on a bitmap, with the texts drawn on it. */
public class Frame extends Canvas {
	public final Bitmap bitmap;
	public final ArrayList<String> texts = new ArrayList<String>();

	public Frame(View surface) {
		this(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// The whole view is drawn once, while the frame is being built.
		surface.draw(this);
	}

	Frame(Bitmap bitmap) {
		super(bitmap);
		this.bitmap = bitmap;
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
		super.drawText(text, x, y, paint);
	}

	/**
	 * Scans every pixel for an exact ARGB match, alpha included, and stops at the first hit.
	 */
	public boolean has(int colour) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == colour)
					return true;
		return false;
	}

	public void save(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
