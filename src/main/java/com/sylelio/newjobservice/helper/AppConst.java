/*
 * Holds app-wide static state and helpers. It provides server endpoints built from one base
 * address, appointment status strings compared against server values, and the signed-in user and
 * messaging token. It also has asset font loaders and two MediaStore helpers: one turns a bitmap
 * into a content Uri, and the other turns a content Uri back into a file path.
 */
package com.sylelio.newjobservice.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sylelio.newjobservice.model.User;

import java.io.ByteArrayOutputStream;

public class AppConst {

    public static String appurl = "";

    /**
     * Built once when the class loads, so it keeps the appurl value from that moment; later
     * assignments to appurl don't reach it.
     */
    public static String share = "You can download app from : " + AppConst.appurl;

    public static String fcm_id;

    public static User user;

    public static String img_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/New Job Service/";

    /**
     * Each call creates a new Typeface from the asset file; nothing is cached, and the two loaders
     * below behave the same way.
     */
    public static Typeface font_regular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
    }
    public static Typeface font_italic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoItalic.ttf");
    }
    public static Typeface font_medium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
    }

    public static final String Server_url = "http://server.example/";
    public static final String MAIN = Server_url + "webservice/";

    public static final String status_pending = "pending";
    public static final String status_accept = "accepted";
    public static final String status_complete = "completed";
    public static final String status_reschedule = "reschedule";
    public static final String status_cancel = "cancelled";
    public static final String user_type = "service_provider";
    /**
     * Photo paths returned by the server are appended to this base, as RequestAdapter does.
     */
    public static final String imgurl = Server_url + "upload/app_user/";

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared image collection and returns the new item's
        // content Uri as a string, which is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public static String getRealPathFromURI( Uri contentUri, Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        // The DATA column holds the media item's file system path, and only the first row of the
        // query is read.
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }
}
