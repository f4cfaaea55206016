/*
 * Builds a 100-row list with four columns through a SimpleAdapter. Each row binds three strings
 * and a check box object to the views of the row layout.
 */
package ixredor.exp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewABCheck extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlistcheck);

        ListView lv = findViewById(R.id.listview);

        String[] from = { "rowid", "col_1", "col_2", "col_3" };

        // Each key in from fills the view at the same index in to; for example col_2 goes to
        // item3.
        int[] to = { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };

        List<HashMap<String, Object>> fillMaps = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 100; i++)
            {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("rowid", "" + i);
            map.put("col_1", "cob_1_" + i);
            map.put("col_2", "col_2_bbb" + i);
            // One check box per row is created here rather than by the adapter, and it is stored
            // as the value for col_3.
            CheckBox cb = new MyCheckBox(lv.getContext());
            cb.setText("cb");
            map.put("col_3", cb);

            fillMaps.add(map);
            }

        SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.grid_item_check, from, to);

        lv.setAdapter(adapter);
    }

}
