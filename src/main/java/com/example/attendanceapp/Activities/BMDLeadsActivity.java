/*
 * Shows the list of child leads under the signed-in user, fetched from the server, and opens that
 * person's attendance list when a name is tapped. onCreate looks up the views, wires the back
 * button, then starts the request using the user id saved in preferences. When the reply status is
 * "true", its list replaces childArrayList and setAdapter builds the RecyclerView. The activity is
 * also the adapter's CallBack, so onNameClick receives the tapped row's user id and hands it to
 * ChildListMDO as the "user_id" extra.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.attendanceapp.Adapters.BmdmListAdapter;
import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.ChildBmdLeadsModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BMDLeadsActivity extends AppCompatActivity implements BmdmListAdapter.CallBack {

    ImageView iv_back;
    BmdmListAdapter bmdmListAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv_bmdmList;
    /**
     * Starts empty and is replaced, not appended to, by the server list on a successful reply.
     */
    ArrayList<ChildBmdLeadsModel.Respones>childArrayList = new ArrayList<>();
    ArrayList<String>arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmdleads);
        // init must run before onClicks and the request, because both use the views it looks up.
        init();
        onClicks();
        childListOfBmdLeads();

    }

    private void childListOfBmdLeads() {
        // Falls back to an empty string when no "userid" is saved, and that value is still sent
        // after trimming.
        String user_id = PreferenceConnector.getInstance(this).loadSavedPreferences("userid", "");
        // The loader opens before the call is enqueued and is hidden first thing in both
        // callbacks, so it closes on every outcome.
        Loader.show(this, "", "", false);
        Call<ChildBmdLeadsModel> childBmdLeads = ApiClient.getApi().childBmdleads("leads_child", user_id.trim());
        childBmdLeads.enqueue(new Callback<ChildBmdLeadsModel>() {
            @Override
            public void onResponse(Call<ChildBmdLeadsModel> call, Response<ChildBmdLeadsModel> response) {
                Loader.hide();
                // Any 2xx code is a reply, whatever its reason phrase; other codes are errors.
                if (response.isSuccessful()){
                   // Status is a string compared case-insensitively, so "true" and "TRUE" both
                   // count; any other value leaves the list unchanged and shows "No record found".
                   if (response.body().getStatus().equalsIgnoreCase("true")){
                        childArrayList = response.body().getRespones();
                       setAdapter();
                   }else{
                        Toast.makeText(BMDLeadsActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                   }
                }else {
                    Toast.makeText(BMDLeadsActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ChildBmdLeadsModel> call, Throwable t) {
                Loader.hide();
                // On a network-level failure the throwable's own message is shown rather than a
                // fixed text.
                Toast.makeText(BMDLeadsActivity.this,t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAdapter() {
        // A fresh adapter is built over the current list on each call; the third argument
        // registers this activity for name clicks.
        bmdmListAdapter= new BmdmListAdapter(this,childArrayList,this);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_bmdmList.setAdapter(bmdmListAdapter);
        rv_bmdmList.setLayoutManager(linearLayoutManager);
    }

    private void onClicks() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void init() {
        iv_back = findViewById(R.id.iv_back);
        rv_bmdmList = findViewById(R.id.rv_bmdmList);
    }

    @Override
    public void onNameClick(String user_id) {

        // The tapped row's id travels under the key "user_id", which ChildListMDO reads back with
        // the same key.
        Intent intent = new Intent(this,ChildListMDO.class);
        intent.putExtra("user_id",user_id);
        startActivity(intent);
    }
}
