package com.sylelio.newjobservice;

import android.content.Intent;

import com.sylelio.newjobservice.helper.AppConst;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the push token and pushed messages. A message about an appointment keeps its id and
 * new status in req_id and status, which RequestDetail reads, and sends the "updateAppointments"
 * broadcast so the open screens refresh.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String TAG = "MyFirebaseMsgService";
    public static String req_id;
    public static String status;

    @Override
    public void onNewToken(String token) {
        // MainActivity sends the token to the web service once a user is signed in.
        AppConst.fcm_id = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.get("appointment_id") != null) {
            req_id = data.get("appointment_id");
            status = data.get("status");
            Intent intent = new Intent("updateAppointments");
            intent.putExtra("appointment_id", req_id);
            intent.putExtra("status", status);
            sendBroadcast(intent);
        }
    }
}
