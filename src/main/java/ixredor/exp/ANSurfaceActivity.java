package ixredor.exp;

import android.app.Activity;

/**
 * Base of the activities whose content is an ANSurfaceView.
 */
public class ANSurfaceActivity extends Activity {

}
