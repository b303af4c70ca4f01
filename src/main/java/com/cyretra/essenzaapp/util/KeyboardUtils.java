/*
 * Hides the soft keyboard for the activity's focused view; with nothing focused there is no window
 * token to pass, so it does nothing.
 */
package com.cyretra.essenzaapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{
    public static void hideSoftKeyboard(Activity activity)
    {
        View focused = activity.getCurrentFocus();
        if(focused != null)
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
