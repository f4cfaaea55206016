/*
 * Runs the render loop: lock the surface canvas, let the panel draw into it, post it, then sleep
 * for the pause time. setRunning(true) must come before start(), because the loop ends as soon as
 * dtRun is false. Setting it false stops the thread after its current frame. Each thread takes its
 * id from the shared counter in ASDModel.
 */
package ixredor.exp;

import selvinia.ASDModel;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class DrawingThread extends Thread
{
    private SurfaceHolder dtSurfaceHolder;

    private boolean dtRun = false;
    private ANSurfaceView surfacePanel;
    /**
     * Drawing time adds to this pause, so 100 ms gives at most about 10 frames per second.
     */
    private int pause = 100; // by default try 10 frames per second
    public int drawingThreadID = -1; // debugging

    public DrawingThread(SurfaceHolder surfaceHolder, ANSurfaceView panel)
    {
        dtSurfaceHolder = surfaceHolder;
        surfacePanel = panel;
        drawingThreadID = ASDModel.drawingThreadCount++;

    }

    public void setPauseMSeconds(int pauseTime)
    {
        pause = pauseTime;

    }

    public void setRunning(boolean run)
    {
        dtRun = run;
    }

    public boolean isRunning()
    {
        return dtRun;
    }

    @Override
    public void run()
    {
        Canvas c;
        while (dtRun)
        {
            c = null;

            try
            {
                c = dtSurfaceHolder.lockCanvas(null);
                // Holding the holder's lock while drawing keeps out any other code that
                // synchronizes on the same holder.
                synchronized (dtSurfaceHolder)
                {
                    System.out.println("DrawingThread " + drawingThreadID);
                    surfacePanel.onDraw(c);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            finally
            {
                // do this in a finally so that if an
                // exception
                // is thrown
                // during the above, we don't leave the
                // Surface
                // in
                // an inconsistent state
                if (c != null)
                {
                    dtSurfaceHolder.unlockCanvasAndPost(c);
                }
            }

            try
            {
                // An interrupted sleep is ignored, and the loop then checks dtRun again.
                Thread.sleep(pause);
            }
            catch (Exception e)
            {
            }

        }
    }
}
