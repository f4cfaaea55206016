/*
 * Lists the start-up messages held in ASDModel.errorZoneMessage, one text line each, with entries
 * starting with "ERROR" shown in bold. The done button sends the task to the background and closes
 * the screen, but only once a map file has been found.
 */
package ixredor.exp;

import selvinia.ASDModel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StartUpErrors extends Activity
{
	Button						doneButton;
	ProgressDialog				progDailog;
	StartUpErrors				parent=this;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.startuperrors);
	        this.doneButton = findViewById(R.id.doneDisclaimerButton);
	        doneButton.setOnClickListener(this.testButtonClick);		
	        
	    	LinearLayout layout = this.findViewById(R.id.errorlayout);
	        TextView view = this.findViewById(R.id.disclaimer1);
	        // Each message gets a 12sp TextView that fills the layout's width.
	        for (String next : ASDModel.errorZoneMessage)
	        {
	        	TextView textV = new TextView(this.getApplicationContext());
	        	textV.setText(next);
	        	textV.setTextSize(12);
	        	// The null check keeps a null entry from throwing in startsWith. Such an entry is
	        	// simply not made bold.
	        	if (next != null && next.startsWith("ERROR"))
	        	{
	        		textV.setTypeface(textV.getTypeface(),Typeface.BOLD);
	        	}
	        	layout.addView(textV, LinearLayout.LayoutParams.FILL_PARENT,
	        			LinearLayout.LayoutParams.WRAP_CONTENT);
	        }
	 }
	
	  public View.OnClickListener  testButtonClick= new View.OnClickListener() 
	  {
	        @Override
	        public void onClick(View v) 
	        {
	        	// just remove this activity off the frame
	        	if (ASDModel.isMapfileFound())
	        	{
		        	boolean backgroundApp=false;
		        	// Passing false moves the task back only if this activity is the root of its
		        	// task.
		        	moveTaskToBack(backgroundApp);
		        	finish();
	        	}
	        }
	    };

}
