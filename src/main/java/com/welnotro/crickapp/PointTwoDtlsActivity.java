/*
 * Shows a single points table for one group, whose id, table URL and title arrive as intent
 * extras. onCreate reads the extras, builds the progress HUD and views, then calls
 * getPointTableView. That method posts a JSON body through a Volley queue and turns each row of
 * the reply's "single" array into a numbered PointTwo for a TableDtlsAdapter. The content layout
 * stays hidden behind the HUD until the rows are bound. onDestroy cancels any pending request by
 * its activity tag.
 */
package com.welnotro.crickapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.PointTable.TableDtlsAdapter;
import com.welnotro.crickapp.Model.Ptb.PointTwo;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTwoDtlsActivity extends AppCompatActivity {

    /**
     * Set once from intent extras in onCreate and passed straight into the request body, with no
     * check for a missing extra.
     */
    private String groupId, tableUrl;
    private RequestQueue requestQueue;
    /**
     * setCancellable(true) lets the user dismiss the spinner early; the content layout still stays
     * hidden until a reply is parsed.
     */
    private KProgressHUD kpHUD;
    private TableDtlsAdapter tableDtlsAdapter;


    private ConstraintLayout detailsLayoutView;
    private RecyclerView detailsPointRecView;
    /**
     * Starts empty in onCreate and is only ever added to; the fetch runs once per activity
     * instance, so rows are not doubled.
     */
    private List<PointTwo> pointTwos;
    private String name;
    private TextView titleNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_two_dtls);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        requestQueue = Volley.newRequestQueue(this);

        groupId = getIntent().getStringExtra("id");
        tableUrl = getIntent().getStringExtra("mUlr");
        name = getIntent().getStringExtra("name");

        kpHUD = KProgressHUD.create(this)
                .setBackgroundColor(getResources().getColor(R.color.black))
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        titleNameTv = findViewById(R.id.tvCategoryName);

        titleNameTv.setText(name);


        detailsLayoutView = findViewById(R.id.detailsLayoutView);

        detailsPointRecView = findViewById(R.id.detailsPointRecView);


        pointTwos = new ArrayList<>();


        // Must run after the views and the list above exist, because the method hides
        // detailsLayoutView at once and its callback fills pointTwos.
        getPointTableView(groupId, tableUrl);
    }

    private void getPointTableView(String groupId, String tableUrl) {


        kpHUD.show();
        // Hidden while loading so an empty table is never on screen; only a fully parsed reply
        // makes it visible again.
        detailsLayoutView.setVisibility(View.GONE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", tableUrl);
            // The group id is sent under the key "count", not "id".
            jsonObject.put("count", groupId);
            jsonObject.put("key", KeyLog.api_key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.ptb03, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            JSONArray jsonArray = response.getJSONArray("single");
                            // Rank labels are array positions starting at 1: the third object
                            // becomes row "3", in whatever order the server sent the rows.
                            int count = 1;
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                String teamName = jsonObject.getString("teamName");
                                String mat = jsonObject.getString("mat");
                                String won = jsonObject.getString("won");
                                String lost = jsonObject.getString("lost");
                                String tied = jsonObject.getString("tied");
                                String nr = jsonObject.getString("nr");
                                String pts = jsonObject.getString("pts");
                                String nnr = jsonObject.getString("nnr");


                                // A row missing any of the eight fields makes getString throw,
                                // which ends the loop; rows already added are never bound and the
                                // layout stays hidden.
                                pointTwos.add(new PointTwo(count + "", teamName, mat, won, lost, tied, nr, pts, nnr));


                                count++;
                            }

                            tableDtlsAdapter = new TableDtlsAdapter(getApplication(), pointTwos);
                            detailsPointRecView.setLayoutManager(new LinearLayoutManager(getApplication()));
                            detailsPointRecView.setAdapter(tableDtlsAdapter);
                            tableDtlsAdapter.notifyDataSetChanged();

                            kpHUD.dismiss();
                            detailsLayoutView.setVisibility(View.VISIBLE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both failure paths only remove the spinner; detailsLayoutView stays
                            // GONE, so the screen shows just the title.
                            kpHUD.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                kpHUD.dismiss();

            }
        });

        // The activity itself is the tag, which lets cancelAll(this) in onDestroy drop a reply
        // that would otherwise reach views of a destroyed activity.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * The View parameter fits the click-handler signature; the view itself is not used.
     */
    public void onBackPress(View view) {
        PointTwoDtlsActivity.this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        requestQueue.cancelAll(this);
        // Stopped after cancelling, since this queue belongs to this activity alone and is not
        // used again.
        requestQueue.stop();
        kpHUD.dismiss();
        super.onDestroy();
    }
}
