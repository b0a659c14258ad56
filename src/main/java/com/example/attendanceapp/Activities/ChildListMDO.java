/*
 * Shows the attendance status of the users under the id passed in the "user_id" extra, which
 * BMDLeadsActivity supplies from a tapped row. onCreate looks up the views, reads the extra and
 * wires the back button. It sends the "under_user_attendance" request only when the network check
 * passes; otherwise it shows a toast and the list stays empty. When the reply status is "true",
 * its list is shown through a new MdoListAdapter.
 */
package com.example.attendanceapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.attendanceapp.Adapters.MdoListAdapter;
import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.MdoListAttendanceModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.WebServices.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildListMDO extends AppCompatActivity {

    ImageView iv_back;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv_childListMdo;
    MdoListAdapter mdoListAdapter;
    String user_id;

    /**
     * Starts empty and is replaced wholesale by the server list on success.
     */
    ArrayList<MdoListAttendanceModel.Respones>childAttendanceArrayList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_list_mdo);
        init();
        // getIntentValues has to run before the request, because attendanceStatus reads user_id.
        getIntentValues();
        onClicks();

            // The assignment stores the network check in the shared CommonVariables.connected flag
            // and branches on that same value.
            if (CommonVariables.connected = CommonMethods.isNetworkAvailable(this))
            {
                attendanceStatus();
            }else {

                CommonMethods.internetConnectionToast(this);

            }
    }

    private void getIntentValues() {
        // Holds the id of the row tapped in BMDLeadsActivity, read under the same "user_id" key.
        user_id = getIntent().getStringExtra("user_id");
    }

    private void setAdapter() {
        // Unlike BMDLeadsActivity, no click callback is passed, so this adapter only takes the
        // context and the list.
        mdoListAdapter = new MdoListAdapter(this,childAttendanceArrayList);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_childListMdo.setAdapter(mdoListAdapter);
        rv_childListMdo.setLayoutManager(linearLayoutManager);
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        rv_childListMdo = findViewById(R.id.rv_mdoList);
    }

    private void onClicks() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void attendanceStatus() {

            // The loader is hidden at the start of both callbacks, so it closes on every outcome.
            Loader.show(this, "", "", false);

            Call<MdoListAttendanceModel> mdoList = ApiClient.getApi().childAttendanceStatus("under_user_attendance", user_id.trim());
            mdoList.enqueue(new Callback<MdoListAttendanceModel>() {
                @Override
                public void onResponse(Call<MdoListAttendanceModel> call, Response<MdoListAttendanceModel> response) {
                    Loader.hide();
                    if (response.isSuccessful()) {
                        // Status is compared case-insensitively; any value other than "true" shows
                        // "No record found" and leaves the list empty.
                        if (response.body().getStatus().equalsIgnoreCase("true")) {
                            childAttendanceArrayList = response.body().getRespones();
                            setAdapter();
                        } else {
                            Toast.makeText(ChildListMDO.this, "No record found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ChildListMDO.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MdoListAttendanceModel> call, Throwable t) {
                    Loader.hide();
                    // Network-level failures show a fixed message instead of the throwable's text.
                    Toast.makeText(ChildListMDO.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });


    }
}
