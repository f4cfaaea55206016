package ixredor.exp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * Asks a Yes/No question on the handler's thread and makes the calling thread wait for the
 * answer, so it must not be called on the handler's own thread.
 */
public class AlertYesNoHandler {
	public static final int YES = 1;
	public static final int NO = 2;

	public static int doIt(final Activity activity, Handler handler, final String message, final String title) {
		final int[] answer = new int[1];
		final CountDownLatch answered = new CountDownLatch(1);
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								answer[0] = YES;
								answered.countDown();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								answer[0] = NO;
								answered.countDown();
							}
						}).show();
			}
		});
		try {
			answered.await();
		} catch (InterruptedException e) {
			answer[0] = NO;
		}
		return answer[0];
	}
}
