/*
 * Keeps the logged-in user's profile and an expiry timestamp in the private SharedPreferences file
 * "UserSession". loginUser writes every field and sets the expiry. SetFullname replaces the name
 * and sets a new expiry. isLoggedIn compares the expiry with the current time, getUserDetails
 * returns data only while that check passes, and logoutUser empties the file. Every write method
 * stages changes on the single Editor made in the constructor and then commits them.
 */
package com.renlenia.dscmanagement.helpers.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SessionHandler {
    private static final String PREF_NAME = "UserSession";
    private static final String KEY_fullName = "fullName";
    private static final String KEY_userId = "userId";
    private static final String KEY_user_profile_id = "user_profile_id";
    private static final String KEY_first_name = "first_name";
    private static final String KEY_last_name = "last_name";
    private static final String KEY_mobile = "mobile";
    private static final String KEY_email = "email";
    private static final String KEY_EXPIRES = "expires";
    private static final String KEY_userTypeId = "userTypeId";
    private static final String KEY_userTypeName = "userTypeName";
    private static final String KEY_package_end_date = "package_end_date";
    /**
     * Default for getString, so a missing key reads as "" rather than null in getUserDetails.
     */
    private static final String KEY_EMPTY = "";
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;

    public SessionHandler( Context context ) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
        mEditor = mPreferences.edit();
    }

    /**
     * Each argument goes under its own key; putString with null removes that key, so the matching
     * getter later returns "".
     */
    public void loginUser( String userId, String user_profile_id, String fullName, String first_name, String last_name, String
            mobile, String email,
                           String userTypeId, String userTypeName, String package_end_date ) {

        mEditor.putString( KEY_userId, userId );
        mEditor.putString( KEY_user_profile_id, user_profile_id );
        mEditor.putString( KEY_fullName, fullName );
        mEditor.putString( KEY_first_name, first_name );
        mEditor.putString( KEY_last_name, last_name );
        mEditor.putString( KEY_mobile, mobile );
        mEditor.putString( KEY_email, email );
        mEditor.putString( KEY_userTypeId, userTypeId );
        mEditor.putString( KEY_userTypeName, userTypeName );
        mEditor.putString( KEY_package_end_date, package_end_date );

        // The expiry is the current wall-clock millisecond count plus a fixed 175228928 ms, e.g. a
        // login at time T stores T + 175228928.
        long expires = new java.util.Date().getTime() + 175228928l;
        mEditor.putLong( KEY_EXPIRES, expires );

        // commit writes synchronously, so an isLoggedIn call right after this sees the new expiry.
        mEditor.commit();
    }
    /**
     * Changes only the full name, but also resets the expiry, using a different offset from
     * loginUser.
     */
    public void SetFullname( String fullName )
    {
        mEditor.putString( KEY_fullName, fullName );

        // 604800 × 1000 = 604800000 ms is added to the current time.
        long expires = new java.util.Date().getTime() + 604800l * 1000l;
        mEditor.putLong( KEY_EXPIRES, expires );

        mEditor.commit();
    }

    public boolean isLoggedIn() {
        Date currentDate = new Date();
        long expiresTime = mPreferences.getLong( KEY_EXPIRES, 0 );
        // Zero is the default when the key is absent, as before any login or after logoutUser.
        if( expiresTime == 0 )
            return false;

        Date expiryDate = new Date( expiresTime );
        // The test is strictly before, so at the exact expiry instant the session counts as ended;
        // a change to the device clock moves this result too.
        return currentDate.before( expiryDate );
    }

    public User getUserDetails() {
        // Callers must handle null here; expired values stay stored until logoutUser clears them.
        if( !isLoggedIn() )
            return null;

        User user = new User();
        user.setUserId( mPreferences.getString( KEY_userId, KEY_EMPTY ) );
        user.setUser_profile_id( mPreferences.getString( KEY_user_profile_id, KEY_EMPTY ) );
        user.setFullName( mPreferences.getString( KEY_fullName, KEY_EMPTY ) );
        user.setFirst_name( mPreferences.getString( KEY_first_name, KEY_EMPTY ) );
        user.setLast_name( mPreferences.getString( KEY_last_name, KEY_EMPTY ) );
        user.setMobile( mPreferences.getString( KEY_mobile, KEY_EMPTY ) );
        user.setEmail( mPreferences.getString( KEY_email, KEY_EMPTY ) );
        user.setUserTypeId( mPreferences.getString( KEY_userTypeId, KEY_EMPTY ) );
        user.setUserTypeName( mPreferences.getString( KEY_userTypeName, KEY_EMPTY ) );
        user.setPackage_end_date( mPreferences.getString( KEY_package_end_date, KEY_EMPTY ) );

        return user;
    }

    public void logoutUser() {
        // Clearing removes every key in this file, including the expiry, so isLoggedIn then
        // returns false through the zero default.
        mEditor.clear();
        mEditor.commit();
    }
}
