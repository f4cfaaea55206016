package ixredor.exp;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A surface drawn frame by frame by a DrawingThread while the surface exists. Subclasses draw a
 * frame in onDraw.
 */
public class ANSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private DrawingThread drawingThread;

	public ANSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		drawingThread = new DrawingThread(getHolder(), this);
	}

	@Override
	public void onDraw(Canvas canvas) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawingThread.setRunning(true);
		drawingThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// the thread must end before the surface goes
		boolean retry = true;
		drawingThread.setRunning(false);
		while (retry) {
			try {
				drawingThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
