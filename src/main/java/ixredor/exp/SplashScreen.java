/*
 * Activity that shows the splash layout in a window without a title bar.
 */
package ixredor.exp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashScreen extends Activity {
	 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        ImageView view = findViewById(R.id.splashimage);
        TextView viewtext = findViewById(R.id.appname);
        setContentView(R.layout.splashscreen);
        
    }
}
