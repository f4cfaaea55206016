/*
 * Shows the disclaimer with the app version name appended and sends the user on to the map screen.
 * Pressing the button stores the current agreement version in ASDModel. On a later start, if the
 * stored number equals that version, onCreate hides the button, starts the map screen at once and
 * finishes itself, so the text needs accepting only once per agreement version.
 */
package ixredor.exp;

import ixredor.exp.mapView.MapScreen;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.OpenAirManagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The Class Disclaimer.
 */
public class Disclaimer extends Activity {

	/**
	 * The open air management.
	 */
	static OpenAirManagement openAirManagement;

	/**
	 * The done button.
	 */
	Button doneButton;
	/**
	 * Held so that both onCreate and the click listener can use this activity as the Intent
	 * context.
	 */
	Disclaimer parent = this;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);

		TextView textviewD = findViewById(R.id.disclaimer0);
		textviewD.setText(textviewD.getText() + " (" + ASDModel.versionName
				+ ")");
		doneButton = findViewById(R.id.doneDisclaimerButton);
		doneButton.setOnClickListener(testButtonClick);

		int licenseNumber = ASDModel.getLicenseAgreementNumber();
		// A stored number equal to the current version means this agreement was already accepted.
		if (licenseNumber == ACC.AGREEMENT_VERSION) {
			TextView textview = findViewById(R.id.disclaimer1);
			textview.setText("Please wait , Loading air space file.....");

			textview = findViewById(R.id.disclaimer2);
			textview.setText("");

			textview = findViewById(R.id.disclaimer3);

			textview.setText("");
			doneButton.setVisibility(View.GONE);
			textview = findViewById(R.id.disclaimer1);
			textview.setText("Air space file loaded");

			Intent myIntent = new Intent(parent, MapScreen.class);
			parent.startActivity(myIntent);
			// Finishing takes the disclaimer off the back stack, so going back from the map screen
			// does not return here.
			this.finish();
		}
	}

	/**
	 * Called when the done button is clicked.
	 */
	public View.OnClickListener testButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Storing the version sends the next onCreate down the skip branch.
			ASDModel.setLicenseAgreementNumber(ACC.AGREEMENT_VERSION);

			// Launch Map Screen
			Intent myIntent = new Intent(parent, MapScreen.class);
			parent.startActivity(myIntent);
			Disclaimer.this.finish();

		}
	};
}
