/*
 * Shows an information screen whose four sections and button label come from static ASDModel
 * fields. Those fields must be set before this activity starts. A click starts the activity class
 * named in ASDModel.nextAction. A nextAction of "exit" ends the process, and so does a name that
 * cannot be loaded or started, after its stack trace is printed.
 */
package ixredor.exp;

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
 * The Class GeneralInfo.
 */
public class GeneralInfo extends Activity
{

	/** The open air management. */
	static OpenAirManagement openAirManagement;

	/** The done button. */
	Button doneButton;
	GeneralInfo parent = this;
	boolean firstShow = false;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.generalinfo);

		doneButton = findViewById(R.id.doneGeneralInfoButton);
		doneButton.setOnClickListener(testButtonClick);

		// fill the general info screen with the texts held by ASDModel
		TextView textview = findViewById(R.id.section0);
		textview.setText(ASDModel.section0);

		textview = findViewById(R.id.section2);
		textview.setText(ASDModel.section2);

		textview = findViewById(R.id.section3);
		textview.setText(ASDModel.section3);

		// An empty button text hides the button, so the screen has no continue action.
		if (ASDModel.buttonText.length() == 0)
			{
			doneButton.setVisibility(View.GONE);
			}
		else
			{
			doneButton.setText(ASDModel.buttonText);
			}

		textview = findViewById(R.id.section1);
		textview.setText(ASDModel.section1);

	}

	/**
	 * Called when the done button is clicked.
	 */
	public View.OnClickListener testButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// The check ignores case, so "Exit" also ends the process.
			if (ASDModel.nextAction.equalsIgnoreCase("exit"))
				{
				System.exit(1);
				}
			try
			{

				// nextAction must be a fully qualified class name such as
				// ixredor.exp.mapView.MapScreen; a failed lookup goes to the catch.
				Class activityClass = Class.forName(ASDModel.nextAction);
				Intent myIntent = new Intent(parent, activityClass);
				parent.startActivity(myIntent);
				GeneralInfo.this.finish();

			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.exit(1);
			}
		}
	};
}
