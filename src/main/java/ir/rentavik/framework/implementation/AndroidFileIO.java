/*
 * Gives out the app's default SharedPreferences, which hold the game's settings and progress; each
 * call fetches them again from PreferenceManager rather than keeping a reference.
 */
package ir.rentavik.framework.implementation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.rentavik.framework.FileIO;

/** FileIO on the app's default shared preferences. */
public class AndroidFileIO implements FileIO {
    final Context context;

    public AndroidFileIO(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences getSharedPref() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
