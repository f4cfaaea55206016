package ixredor.exp;

import android.app.Activity;

/**
 * class to start the applications definitions
 *
 */
public class MainStart extends Activity {

}
