/*
 * Waits three seconds on the splash layout and then routes by stored state. A null or blank
 * M.getID opens LoginActivity. A user whose service_id is set and not "0" opens MainActivity.
 * Otherwise the stored user is put in AppConst.user and ProviderProfileActivity opens. Each branch
 * finishes the splash so it leaves the back stack.
 */
package com.sylelio.newjobservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.User;

public class SplashScreen extends AppCompatActivity {

    String TAG = "SplashScreen";
    Context context;
    /**
     * Created on the main thread, so the delayed routing runs there; onDestroy clears its queue.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (M.getID(context)!=null && M.getID(context).trim().length() > 0) {

                    User user = M.getUserInfo(context);
                    String service_id = user.getService_id();

                    // A null, blank or "0" service_id sends the user to fill in the provider
                    // profile.
                    if(service_id!=null && service_id.trim().length()>0 && !service_id.equals("0")) {

                        Intent signIntent = new Intent(SplashScreen.this, MainActivity.class);
                        SplashScreen.this.finish();
                        startActivity(signIntent);

                    } else {

                        AppConst.user = M.getUserInfo(context);

                        Intent signIntent = new Intent(SplashScreen.this, ProviderProfileActivity.class);
                        SplashScreen.this.finish();
                        startActivity(signIntent);
                    }

                } else {
                    Intent signIntent = new Intent(SplashScreen.this, LoginActivity.class);
                    SplashScreen.this.finish();
                    startActivity(signIntent);
                }
            }
        },3000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay drops the routing, so no screen opens after the user has left.
        handler.removeCallbacksAndMessages(null);
    }
}
