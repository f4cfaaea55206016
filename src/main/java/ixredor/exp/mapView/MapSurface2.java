/*
 * A MapSurface that keeps the screen on, stores its own copy of each touch event through
 * MotionEvent.obtain, and draws nothing because onDraw is empty.
 */
package ixredor.exp.mapView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class MapSurface2 extends MapSurface {

	Paint paint;

	public MapSurface2(Context context, MapScreen parentActivity) {
		super(context, parentActivity);
		setKeepScreenOn(true);
		

	}

	// setup motion event for Surface
	public void setMotionEvent(MotionEvent me) {
		this.me = me.obtain(me);
	}

	public void onDraw(Canvas canvas) {
	}

}
