/*
 * Lists the provider's requests in a RecyclerView. getData fetches them on creation, on swipe
 * refresh, on any "updateAppointments" broadcast, and when request code 201 returns RESULT_OK. A
 * non-empty list gets a new adapter; an empty or null body shows the no-data text instead. Each
 * path through getData, whether success, HTTP error, failure or offline, stops the refresh spinner
 * if it is running.
 */
package com.sylelio.newjobservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.adapter.RequestAdapter;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.RequestPojo;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.DataAPI;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestFragment extends Fragment {

    String TAG = "RequestFragment";
    Context context;
    View view;
    ConnectionDetector connectionDetector;
    RecyclerView rvlist;
    TextView tvnodata;
    SwipeRefreshLayout srl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_request,container,false);

        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        rvlist = (RecyclerView) view.findViewById(R.id.rvlist);
        rvlist.setLayoutManager(new LinearLayoutManager(context));
        rvlist.setHasFixedSize(true);

        tvnodata = (TextView) view.findViewById(R.id.tvnodata);

        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);

        // Registered on the activity's context and released in onDestroy; any matching broadcast
        // reloads the whole list, whatever its extras.
        context.registerReceiver(broadcastReceiver,new IntentFilter("updateAppointments"));

        // The first load shows no spinner, so the isRefreshing checks find nothing to stop.
        getData();

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        return view;
    }

    private void getData() {

        if (connectionDetector.isConnectingToInternet()) {

            DataAPI dataAPI = APIService.createService(context, DataAPI.class);
            // Passes fixed role and filter strings, "service_provider" and "present", along with
            // the ID from M.
            Call<List<RequestPojo>> call = dataAPI.getRequests(M.getID(context),"service_provider","present");
            call.enqueue(new Callback<List<RequestPojo>>() {
                @Override
                public void onResponse(Call<List<RequestPojo>> call, Response<List<RequestPojo>> response) {

                    if (response.isSuccessful()) {
                        List<RequestPojo> dataList = response.body();
                        if (dataList != null && dataList.size() > 0) {
                            tvnodata.setVisibility(View.GONE);
                            rvlist.setVisibility(View.VISIBLE);
                            // A new adapter for each load, so the list shows only the latest
                            // response.
                            RequestAdapter adapter = new RequestAdapter(dataList, context);
                            rvlist.setAdapter(adapter);
                        } else {
                            tvnodata.setVisibility(View.VISIBLE);
                            rvlist.setVisibility(View.GONE);
                        }
                    } else {
                        // HTTP errors are only logged, leaving the previous list or no-data text
                        // on screen.
                        int code = response.code();
                        ResponseBody errBody = response.errorBody();
                        Log.d(TAG, "error:" + code + " " + errBody);
                    }

                    if(srl.isRefreshing()) {
                        srl.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<RequestPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    if(srl.isRefreshing()) {
                        srl.setRefreshing(false);
                    }
                }
            });

        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();

            if(srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
        }
    }

    /**
     * Only code 201 with RESULT_OK reloads; a cancelled result or any other code leaves the list
     * as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 201:
                if (resultCode == getActivity().RESULT_OK) {
                    getData();
                }
                break;
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                getData();
            }
    };

    /**
     * Stops a running spinner and releases the receiver registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        if(srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        context.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
