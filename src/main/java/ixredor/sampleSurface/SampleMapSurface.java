/*
 * A test surface that paints the canvas white and prints the canvas width and height in pixels.
 */
package ixredor.sampleSurface;

import ixredor.exp.ANSurfaceView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;

public class SampleMapSurface extends ANSurfaceView {

	public SampleMapSurface(Context context) {
		super(context);

	}

	public void onDraw(Canvas canvas) {
		DecimalFormat dfzero = new DecimalFormat("0");
		// background color
		canvas.drawColor(Color.WHITE);

		// New paint to be used for drawing
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(15);

		int y = canvas.getHeight();
		int x = canvas.getWidth();

		// The text is drawn at fixed pixel positions 15 apart, matching the text size. A 480×800
		// canvas shows "X= 480" above "Y= 800".
		canvas.drawText("X= " + dfzero.format(x), 25, 390, paint);
		canvas.drawText("Y= " + dfzero.format(y), 25, 405, paint);
	}
}
