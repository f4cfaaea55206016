package ixredor.exp;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Custom checkbox - allow toString behaviour in an extended object
 *
 */
public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        // Returns fixed text whatever the label or checked state.
        return "Sam";
    }

}
