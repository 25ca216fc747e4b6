/*
 * Keeps the signed-in user's profile and a few display flags in one private SharedPreferences file
 * named by TAG, and drives a single shared, blocking progress dialog. Each preference method first
 * reopens that file from the given Context into mSharedPreferences, so the static field refers to
 * the file last opened. setUserInfo and getUserInfo share a fixed set of string keys, several of
 * which differ from the User getter names, so a key changed in one must be changed in the other.
 * logOut depends on setID opening the file before the file is cleared.
 */
package com.sylelio.newjobservice.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.sylelio.newjobservice.R;

public class M {

    /**
     * Holds only the dialog from the latest showLoadingDialog call; a later call replaces the
     * reference, so hideLoadingDialog can reach just that one.
     */
    static ProgressDialog pDialog;
    /**
     * Used as the SharedPreferences file name rather than as a log tag, so changing it points
     * every method at a different preferences file.
     */
    static String TAG = "SylelioProvider_setting";
    /**
     * Reassigned on every preference call; logOut relies on it having been set before it is used.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * The dialog is indeterminate and not cancelable, so the user cannot close it with the back
     * key and the caller has to call hideLoadingDialog.
     */
    public static void showLoadingDialog(Context ctx) {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage(ctx.getString(R.string.please_wait));
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void hideLoadingDialog() {
        // The null check covers a call made before any dialog was shown, and isShowing skips a
        // dialog that is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * setID must run first because it assigns mSharedPreferences; with a fresh static state, clear
     * would otherwise be called on null. clear then removes every key, including the empty userid
     * just written.
     */
    public static void logOut(Context context) {
        setID("", context);
        mSharedPreferences.edit().clear().commit();
    }

    /**
     * Returns the result of commit, which is true when the write reached storage.
     */
    public static boolean setID(String id, Context context) {
        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userid", id);
        return editor.commit();
    }

    public static String getID(Context context) {

        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // An empty string means no user id is saved, for example after logOut.
        return mSharedPreferences.getString("userid", "");
    }

    /**
     * The flag is stored as the given string, unchanged; getUserInfo reads it back under
     * phone_show.
     */
    public static boolean setShowPhone(String show, Context context) {
        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("phone_show", show);
        return editor.commit();
    }

    public static boolean setShowEmail(String show, Context context) {
        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("email_show", show);
        return editor.commit();
    }

    /**
     * Writes 22 keys, each with its own editor and synchronous commit, so storage is written once
     * per key. If a later commit fails, the earlier keys stay written. The method returns true
     * whatever the commits report.
     */
    public static boolean setUserInfo(User userinfo, Context context) {

        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userid", userinfo.getId());
        editor.commit();
        SharedPreferences.Editor editor3 = mSharedPreferences.edit();
        editor3.putString("first_name", userinfo.getFirst_name());
        editor3.commit();
        SharedPreferences.Editor editor4 = mSharedPreferences.edit();
        editor4.putString("last_name", userinfo.getLast_name());
        editor4.commit();
        SharedPreferences.Editor editor5 = mSharedPreferences.edit();
        editor5.putString("email", userinfo.getEmail());
        editor5.commit();
        SharedPreferences.Editor editor6 = mSharedPreferences.edit();
        editor6.putString("phone", userinfo.getPhone_no());
        editor6.commit();
        SharedPreferences.Editor editor7 = mSharedPreferences.edit();
        editor7.putString("phone_show", userinfo.getPhone_no_show());
        editor7.commit();
        SharedPreferences.Editor editor8 = mSharedPreferences.edit();
        editor8.putString("email_show", userinfo.getEmail_show());
        editor8.commit();
        // Here the key names differ from the getters: the photo goes under profile_pic, the id
        // proof under proof_pic and its verify status under proof_verify. getUserInfo reads these
        // same keys.
        SharedPreferences.Editor editor9 = mSharedPreferences.edit();
        editor9.putString("profile_pic", userinfo.getPhoto());
        editor9.commit();
        SharedPreferences.Editor editor10 = mSharedPreferences.edit();
        editor10.putString("proof_pic", userinfo.getId_proof());
        editor10.commit();
        SharedPreferences.Editor editor11 = mSharedPreferences.edit();
        editor11.putString("proof_verify", userinfo.getId_proof_verify_status());
        editor11.commit();
        SharedPreferences.Editor editor12 = mSharedPreferences.edit();
        editor12.putString("city", userinfo.getCity());
        editor12.commit();
        SharedPreferences.Editor editor13 = mSharedPreferences.edit();
        editor13.putString("country", userinfo.getCountry());
        editor13.commit();
        SharedPreferences.Editor editor14 = mSharedPreferences.edit();
        editor14.putString("address", userinfo.getAddress());
        editor14.commit();
        SharedPreferences.Editor editor15 = mSharedPreferences.edit();
        editor15.putString("service_id", userinfo.getService_id());
        editor15.commit();
        SharedPreferences.Editor editor16 = mSharedPreferences.edit();
        editor16.putString("skill", userinfo.getSkills());
        editor16.commit();
        SharedPreferences.Editor editor17 = mSharedPreferences.edit();
        editor17.putString("experience", userinfo.getExperience());
        editor17.commit();
        SharedPreferences.Editor editor18 = mSharedPreferences.edit();
        editor18.putString("search_keyword", userinfo.getSearch_keywords());
        editor18.commit();
        // getRate is stored under rate_type, while skills, search keywords and working hours go
        // under singular key names.
        SharedPreferences.Editor editor19 = mSharedPreferences.edit();
        editor19.putString("rate_type", userinfo.getRate());
        editor19.commit();
        SharedPreferences.Editor editor20 = mSharedPreferences.edit();
        editor20.putString("working_hour", userinfo.getWorking_hours());
        editor20.commit();
        SharedPreferences.Editor editor21 = mSharedPreferences.edit();
        editor21.putString("charges", userinfo.getCharges_details());
        editor21.commit();
        SharedPreferences.Editor editor22 = mSharedPreferences.edit();
        editor22.putString("latitude", userinfo.getLatitude());
        editor22.commit();
        SharedPreferences.Editor editor23 = mSharedPreferences.edit();
        editor23.putString("longitude", userinfo.getLongitude());
        editor23.commit();
        return true;
    }

    /**
     * Builds a new User on each call from the keys setUserInfo writes. A key that was never saved,
     * or was cleared by logOut, comes back as an empty string, never null.
     */
    public static User getUserInfo(Context context) {
        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        User user = new User();
        user.setId(mSharedPreferences.getString("userid", ""));
        user.setFirst_name(mSharedPreferences.getString("first_name", ""));
        user.setLast_name(mSharedPreferences.getString("last_name", ""));
        user.setService_id(mSharedPreferences.getString("service_id", ""));
        user.setAddress(mSharedPreferences.getString("address", ""));
        user.setCity(mSharedPreferences.getString("city", ""));
        user.setCountry(mSharedPreferences.getString("country", ""));
        user.setPhoto(mSharedPreferences.getString("profile_pic", ""));
        user.setId_proof(mSharedPreferences.getString("proof_pic", ""));
        user.setId_proof_verify_status(mSharedPreferences.getString("proof_verify", ""));
        user.setEmail(mSharedPreferences.getString("email", ""));
        user.setPhone_no(mSharedPreferences.getString("phone", ""));
        user.setPhone_no_show(mSharedPreferences.getString("phone_show", ""));
        user.setEmail_show(mSharedPreferences.getString("email_show", ""));
        user.setSkills(mSharedPreferences.getString("skill", ""));
        user.setExperience(mSharedPreferences.getString("experience", ""));
        user.setSearch_keywords(mSharedPreferences.getString("search_keyword", ""));
        user.setRate(mSharedPreferences.getString("rate_type", ""));
        user.setWorking_hours(mSharedPreferences.getString("working_hour", ""));
        user.setCharges_details(mSharedPreferences.getString("charges", ""));
        user.setLatitude(mSharedPreferences.getString("latitude", ""));
        user.setLongitude(mSharedPreferences.getString("longitude", ""));
        return user;
    }
}
