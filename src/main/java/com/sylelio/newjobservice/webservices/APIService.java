package com.sylelio.newjobservice.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylelio.newjobservice.helper.AppConst;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the web service. The system property webservice.url points
 * them at another server, such as the stand-in on this machine; it defaults to AppConst.MAIN.
 * Callbacks run on the main thread, where the screens touch their views.
 */
public class APIService {

    public static final String URL_PROPERTY = "webservice.url";

    public static <S> S createService(Context context, Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(URL_PROPERTY, AppConst.MAIN))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable runnable) {
                        handler.post(runnable);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
