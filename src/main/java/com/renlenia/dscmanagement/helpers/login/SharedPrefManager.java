/*
 * Provides a process-wide singleton holding a Context in a static field, plus static helpers for a
 * second preferences file named "SHARED_PREFERENCES". The instance methods work on the file
 * "simplifiedcodingsharedpref". isLoggedIn tests whether the username key exists, and logout
 * empties that file and starts MainActivity. The static helpers take their own Context and never
 * touch the singleton.
 */
package com.renlenia.dscmanagement.helpers.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renlenia.dscmanagement.activity.MainActivity;

public class SharedPrefManager {
    //the constants
    private static final String SHARED_PREF_NAME = "simplifiedcodingsharedpref";
    private static final String KEY_USERNAME = "keyusername";

    /**
     * Set only by the first getInstance call; a Context passed in a later call is ignored.
     */
    private static Context mCtx;
    private static SharedPrefManager mInstance;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }
    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }


    //applies an empty edit; no user data is written
    public void userLogin(User user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.apply();
    }

    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Any stored value counts, even ""; the null default distinguishes an absent key.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;
    }


    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // apply writes in the background, so the activity may start before the cleared file
        // reaches disk.
        editor.apply();
        mCtx.startActivity(new Intent(mCtx, MainActivity.class));
    }



    /**
     * A null context makes this do nothing; commit writes synchronously, and a null value removes
     * the key.
     */
    public static void saveStringToSharedPreferences(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences myPrefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
            if (myPrefs != null) {
                myPrefs.edit().putString(key, value).commit();
            }
        }
    }

    /**
     * Returns null both when the context is null and when the key is absent, so callers cannot
     * tell the two cases apart.
     */
    public static String readStringFromSharedPreferences(Context context, String key) {
        String result = null;

        if (context != null) {

            SharedPreferences myPrefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
            if (myPrefs != null) {
                result = myPrefs.getString(key, null);
            }
        }
        return result;
    }

    public static void removeFromSharedPreferences(Context context, String key) {
        if (context != null) {

            SharedPreferences myPrefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
            if (myPrefs != null) {
                myPrefs.edit().remove(key).commit();
            }
        }
    }

}
