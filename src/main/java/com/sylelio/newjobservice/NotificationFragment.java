package com.sylelio.newjobservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.adapter.NotificationAdapter;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.NotificationPojo;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.DataAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the notifications sent to the provider.
 */
public class NotificationFragment extends Fragment {

    String TAG = "NotificationFragment";
    Context context;
    View view;
    ConnectionDetector connectionDetector;
    RecyclerView rvlist;
    TextView tvnodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);

        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        rvlist = (RecyclerView) view.findViewById(R.id.rvlist);
        rvlist.setLayoutManager(new LinearLayoutManager(context));
        tvnodata = (TextView) view.findViewById(R.id.tvnodata);

        getData();
        return view;
    }

    private void getData() {
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI dataAPI = APIService.createService(context, DataAPI.class);
            Call<List<NotificationPojo>> call = dataAPI.getNotification(M.getID(context));
            call.enqueue(new Callback<List<NotificationPojo>>() {
                @Override
                public void onResponse(Call<List<NotificationPojo>> call, Response<List<NotificationPojo>> response) {
                    if (response.isSuccessful()) {
                        List<NotificationPojo> dataList = response.body();
                        boolean empty = dataList == null || dataList.size() == 0;
                        tvnodata.setVisibility(empty ? View.VISIBLE : View.GONE);
                        rvlist.setVisibility(empty ? View.GONE : View.VISIBLE);
                        if (!empty) {
                            rvlist.setAdapter(new NotificationAdapter(dataList, context));
                        }
                    } else {
                        Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<List<NotificationPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
