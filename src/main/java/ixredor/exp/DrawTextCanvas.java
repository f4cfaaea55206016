/*
 * Draws text on a canvas but skips any text whose bounds would overlap text placed earlier, which
 * keeps labels from piling on each other. The list of placed rectangles only grows for the life of
 * the instance, so each new label is tested against all earlier ones.
 */
package ixredor.exp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawTextCanvas
{
    Canvas canvas;
    Rect clippingRect;
    ArrayList<Rect> previousRectangles;

    public DrawTextCanvas(Canvas c, Rect clipRect)
    {
        canvas = c;
        clippingRect = clipRect;
        previousRectangles = new ArrayList<Rect>();

    }

    public void drawText(String str, float x, float y, Paint paint, int backgroundColour)
    {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        // Moves the bounds so their bottom sits on the baseline y; a 20-pixel-high text at y=100
        // covers 80 to 100.
        rect.offsetTo((int) x, (int) y - rect.height());

        // text overlapping previously placed text is skipped
        if (clippingRect == null || clippingRect.contains(rect))
        {
            boolean intersects = false;
            Iterator<Rect> iterator = previousRectangles.iterator();
            while (iterator.hasNext())
            {

                Rect nextRect = iterator.next();

                if (Rect.intersects(rect, nextRect))
                {
                    intersects = true;
                    break;
                }
            }

            if (intersects == false)
            {

                int saveColour = paint.getColor();
                // A background colour of -1 means no box is drawn behind the text.
                if (backgroundColour != -1)
                    {
                    paint.setColor(backgroundColour);
                    canvas.drawRect(x, y - rect.height(), x + rect.width(), y, paint);
                    }
                paint.setColor(saveColour);
                canvas.drawText(str, x, y, paint);
            }
            // The rectangle is added even when its text was skipped, so later labels are also
            // tested against it.
            previousRectangles.add(rect);

        }
    }

}
