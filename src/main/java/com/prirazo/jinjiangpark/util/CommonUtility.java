package com.prirazo.jinjiangpark.util;

import android.widget.EditText;

public class CommonUtility {

    /**
     * The field's text trimmed, "" when it is empty.
     */
    public static String checkEditText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
