package ixredor.exp;

import selvinia.ACC;
import selvinia.ASDModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class InitialiseQNHActivity extends Activity
{

    Button doneButton;
    Spinner spin;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initialise_activity);

        // Create a list of pressures (used to fill the spinner below)
        ArrayList<Integer> pressureArray = new ArrayList<Integer>();

        // build a sorted list of the pressures within the required range
        for (int i = -ACC.LIST_OFFSET_QNH; i <= ACC.LIST_OFFSET_QNH; i++)
            {
            // Gives 61 values, 983 to 1043, where index 30 holds 1013.
            pressureArray.add(i + ACC.AMSLQNH);
            }

        // Connect the combo box to the array
        spin = findViewById(R.id.Spin);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, pressureArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        // Set The Adapter
        spin.setAdapter(adapter);

        double qnh = ASDModel.getQNH();

        double diff = ACC.AMSLQNH - qnh;
        // Maps a value to its list index: a QNH of 1020 gives a diff of -7 and an offset of 37,
        // which selects 1020.
        int offset = (int) (ACC.LIST_OFFSET_QNH - diff);
        // The cast truncates toward zero; values outside 983 to 1043 select the nearest end.
        offset = Math.max(0, Math.min(pressureArray.size() - 1, offset));
        spin.setSelection(offset); // set the recommended value.

        spin.setHapticFeedbackEnabled(true);
        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(testButtonClick);

    }

    /**
     * Called when the done button is clicked.
     */
    public View.OnClickListener testButtonClick = new View.OnClickListener()
    {
        // handle combo box here
        @Override
        public void onClick(View v)
        {
            Object qnh = spin.getSelectedItem();
            // The spinner holds Integer items, so this cast matches the list built in onCreate.
            ASDModel.setQNH(((Integer) qnh).intValue());
            // Storing the time records when the pressure was last confirmed.
            ASDModel.setTimeQNHLastSet(System.currentTimeMillis());

            Intent intent = new Intent();
            // RESULT_OK tells the calling activity that a value was chosen.
            setResult(RESULT_OK, intent);

            InitialiseQNHActivity.this.finish();

        }
    };

}
