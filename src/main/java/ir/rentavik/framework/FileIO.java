package ir.rentavik.framework;

import android.content.SharedPreferences;

/** Access to the saved settings. */
public interface FileIO {
    /** The default shared preferences of the app. */
    SharedPreferences getSharedPref();
}
