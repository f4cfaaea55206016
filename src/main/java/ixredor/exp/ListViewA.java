/*
 * Fills a list view with 100 generated rows through a SimpleAdapter. Each row binds one string,
 * stored under the key rowid, to the item1 view of the row layout.
 */
package ixredor.exp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewA extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlistsingle);

        ListView lv = findViewById(R.id.listview);

        // from and to pair up by position, so the value under from[0] goes into the view with id
        // to[0].
        String[] from =
            { "rowid" };

        int[] to =
            { R.id.item1 };

        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < 100; i++)
            {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("rowid", "This is a long line" + i);
            fillMaps.add(map);
            }

        SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.grid_item_single, from, to);

        lv.setAdapter(adapter);
    }

}
