/*
 * Shows a women's batting ranking in one of two formats. The ranking comes from a single POST
 * endpoint and is filtered on the device. onCreateView checks connectivity first. With a
 * connection, subContentView binds the views, builds the request queue and adapter, wires the two
 * format buttons and loads the ODI rows; without one, a blocking dialog closes the host activity.
 * Every load goes through parseJson, which clears the shared rankingList, sends one request tagged
 * with this fragment, and splits the "batting" array using a boundary serial id read from the
 * "index" array.
 */
package com.welnotro.crickapp.Fragment.WomanRanking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.ManRank.WomanPlayerAdapter;
import com.welnotro.crickapp.Model.PlayerRanking;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view, queue and adapter fields are assigned only in subContentView, so they remain null when
 * the device was offline at creation.
 */
public class WomanBatsmanFragment extends Fragment {

    private TextView testTv,odiTV,errorTV;
    private  View mView;
    private ProgressBar gifLoader;
    /**
     * testSerial and odiSerial hold the serial ids of the first and second "index" entries.
     * Because they are fields, they keep the previous response's values until the next response
     * overwrites them.
     */
    private String api_key, testSerial, odiSerial;
    private LinearLayout testBg,odiBg;
    private ConstraintLayout testBtnClick,odiBtnClick;
    private RequestQueue requestQueue;
    private RecyclerView rvRanking;
    private WomanPlayerAdapter rankingAdapter;
    /**
     * This is the same list instance the adapter was built with. It is cleared and refilled in
     * place, never replaced, so notifyDataSetChanged is enough to refresh the screen.
     */
    private List<PlayerRanking> rankingList;
    public SharedPreferences mCricLivePref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_woman_batsman, container, false);
        // Without a connection the views are never bound and no request is sent; the dialog is the
        // only thing shown.
        if(NoInternet.checkConnection(getContext())) {
            subContentView();
        }else {
            noInternetConnection(KeyLog.noInternetTitle,KeyLog.noInternetMessage);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // requestQueue is null when the offline branch ran, hence the check. Cancelling by this
        // fragment's tag drops pending callbacks, which would otherwise touch views of the
        // destroyed layout; stop then halts the queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void subContentView() {
        gifLoader = mView.findViewById(R.id.progressBar);
        errorTV = mView.findViewById(R.id.errorTV);
        testBtnClick = mView.findViewById(R.id.testBtnClick);
        odiBtnClick = mView.findViewById(R.id.odiBtnClick);
        testTv = mView.findViewById(R.id.testTv);
        odiTV = mView.findViewById(R.id.odiTV);
        testBg = mView.findViewById(R.id.testBg);
        odiBg = mView.findViewById(R.id.odiBg);
        // A new queue is created on each view creation and stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        rvRanking = mView.findViewById(R.id.rvCategory);
        rankingList = new ArrayList<>();
        rankingAdapter = new WomanPlayerAdapter(rankingList);
        rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRanking.setAdapter(rankingAdapter);

        // The two buttons act as a toggle. The pressed side gets the txt_color and white
        // highlight, the other side gets the fixed color and black, and the matching list is
        // reloaded. This button loads the "T20" rows.
        testBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                testTv.setTextColor(getResources().getColor(R.color.white));
                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                odiTV.setTextColor(getResources().getColor(R.color.black));
                parseJson("T20");
            }
        });

        odiBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                testTv.setTextColor(getResources().getColor(R.color.black));
                odiBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                odiTV.setTextColor(getResources().getColor(R.color.white));
                parseJson("ODI");
            }
        });

       // The ODI list is loaded on first show, before any button is pressed.
       parseJson("ODI");
    }

    /**
     * Reloads the list for type, which must be exactly "ODI" or "T20"; any other string still
     * sends the request but adds no rows. The full ranking is fetched every time and filtered
     * locally.
     */
    private void parseJson(String type) {
        // Cancelling first stops a slower response for the previously chosen format from filling
        // the list after the user has switched.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);
        // Clearing and notifying before the request empties the screen while the spinner shows.
        // The removeAllViews calls then drop any child views still attached to the list.
        rankingList.clear();
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();
        JSONObject jsBody = new JSONObject();
        try {
            // The body carries only the key; if put throws, an empty object is sent instead.
            jsBody.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, HexKey.womanBatting, jsBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serialID = null;
                try {
                    // Only the first two index entries are kept: entry 0 goes to testSerial and
                    // entry 1 to odiSerial. Later entries are read and logged but otherwise
                    // ignored.
                    JSONArray index = response.getJSONArray("index");
                    JSONObject indexEntry = new JSONObject();
                    int idx = 0;
                    for (idx = 0; idx < index.length(); idx++) {
                        indexEntry = index.getJSONObject(idx);
                        serialID = indexEntry.getString("serial_id");
                        Log.d("SERIAL_ID_TEAMS", serialID);

                        if (idx == 0) {
                            testSerial = serialID;
                        }
                        if (idx == 1) {
                            odiSerial = serialID;
                        }
                    }
                    int testSerialID = Integer.parseInt(testSerial);
                    // odiSerialID is the split point between the two formats within the batting
                    // array.
                    int odiSerialID = Integer.parseInt(odiSerial);
                    JSONArray batters = response.getJSONArray("batting");
                    JSONObject playerJSON;
                    int i = 0;

                    // Rows with serial_id below the boundary are ODI rows and the rest are T20.
                    // For example, with index serial ids "1" and "101", a row with serial_id 100
                    // is listed under ODI and one with 101 under T20. Each row needs serial_id,
                    // id, image, country, name, link and rating, or getString throws and the loop
                    // ends.
                    while (i < batters.length()) {
                        playerJSON = batters.getJSONObject(i);
                        int serialNo = Integer.parseInt(playerJSON.getString("serial_id"));
                        if (type.equals("ODI")) {
                            if (serialNo < odiSerialID) {
                                String rankPosition = playerJSON.getString("id");
                                String image = playerJSON.getString("image");
                                String country = playerJSON.getString("country");
                                String name = playerJSON.getString("name");
                                String link = playerJSON.getString("link");
                                String rating = playerJSON.getString("rating");
                                // The constructor takes name, image, country, rating, position and
                                // link, in an order that differs from the order the fields are
                                // read.
                                PlayerRanking playerRanking = new PlayerRanking(name, image, country, rating, rankPosition, link);
                                rankingList.add(playerRanking);
                            }
                        }

                        if (type.equals("T20")) {
                            if (serialNo >= odiSerialID) {
                                String rankPosition = playerJSON.getString("id");
                                String image = playerJSON.getString("image");
                                String country = playerJSON.getString("country");
                                String name = playerJSON.getString("name");
                                String link = playerJSON.getString("link");
                                String rating = playerJSON.getString("rating");
                                PlayerRanking playerRanking = new PlayerRanking(name, image, country, rating, rankPosition, link);
                                rankingList.add(playerRanking);
                            }
                        }
                        i++;
                    }

                    // A single notify after the loop covers all rows, since they were added
                    // straight to the backing list.
                    rankingAdapter.notifyDataSetChanged();
                    gifLoader.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // Rows added before the malformed entry stay in the list and are still shown,
                    // and a toast shows the error.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                    rankingAdapter.notifyDataSetChanged();
                    gifLoader.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gifLoader.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                String errorMessage = null;
                if (error instanceof NetworkError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorMessage = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "Auth Fail Error!";
                } else if (error instanceof ParseError) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "API Connection Error or Forbidden !!";
                } else if (error instanceof TimeoutError) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";

                }
                errorTV.setText(errorMessage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON content type for the POST body.
                return "application/json; charset=utf-8";
            }
        };
        // Both cancelAll calls match requests by this tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Shows a dialog that cannot be dismissed; its only button finishes the host activity, so the
     * user never stays on a fragment whose views were not bound.
     */
    private void noInternetConnection(String title,String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();

            }
        });
        alert.show();
    }

}
