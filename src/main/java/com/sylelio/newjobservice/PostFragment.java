package com.sylelio.newjobservice;

import android.content.Context;
import android.content.Intent;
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

import com.sylelio.newjobservice.adapter.PostAdapter;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.PostPojo;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.DataAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the seekers' posts for the provider's service; it reloads when PostDetail returns
 * RESULT_OK for request code 202.
 */
public class PostFragment extends Fragment {

    String TAG = "PostFragment";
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
            Call<List<PostPojo>> call = dataAPI.getPost(M.getID(context), M.getUserInfo(context).getService_id());
            call.enqueue(new Callback<List<PostPojo>>() {
                @Override
                public void onResponse(Call<List<PostPojo>> call, Response<List<PostPojo>> response) {
                    if (response.isSuccessful()) {
                        List<PostPojo> dataList = response.body();
                        boolean empty = dataList == null || dataList.size() == 0;
                        tvnodata.setVisibility(empty ? View.VISIBLE : View.GONE);
                        rvlist.setVisibility(empty ? View.GONE : View.VISIBLE);
                        if (!empty) {
                            rvlist.setAdapter(new PostAdapter(dataList, context));
                        }
                    } else {
                        Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<List<PostPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 202 && resultCode == getActivity().RESULT_OK) {
            getData();
        }
    }
}
