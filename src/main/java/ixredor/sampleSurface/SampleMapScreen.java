/*
 * A minimal activity that, on each resume, builds a new SampleMapSurface and makes it the whole
 * screen.
 */
package ixredor.sampleSurface;

import ixredor.exp.ANSurfaceActivity;
import ixredor.exp.ANSurfaceView;

public class SampleMapScreen extends ANSurfaceActivity {

	private ANSurfaceView panelMain;

	@Override
	public void onResume() {
		super.onResume();

		panelMain = new SampleMapSurface(this);

		setContentView(panelMain);

	}
}
