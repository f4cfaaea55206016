/*
 * Shows a loading layout and closes itself once the airspace file has finished loading. A
 * background thread polls the load state.
 */
package ixredor.exp;

import selvinia.ASDModel;
import selvinia.AirSpaceUtils;

import android.app.Activity;
import android.os.Bundle;

public class LoadingScreen extends Activity
{

    Activity me; // the current activity

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        me = this;

        Thread temp = new Thread("Loading screen, waiting for maps to load")
        {

            @Override
            public void run()
            {
                while (ASDModel.isAirSpaceFileLoading())
                    {
                    // Polls every 100 ms. If loading has already finished, the loop is skipped and
                    // the screen closes at once.
                    AirSpaceUtils.sleep(100);
                    }
                me.finish();

            }

        };

        temp.start();
    }

}
