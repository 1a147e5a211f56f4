/*
 * Shows a women's bowling ranking split into ODI and T20 lists, both cut from a single POST
 * response. onCreateView either binds the screen through subContentView and loads the ODI list,
 * or, when offline, shows a dialog that ends the host activity. Each button press restyles the
 * toggle and calls parseJson. parseJson empties the shared rankingList, cancels earlier requests
 * carrying this fragment's tag, and sends a new one. Its callback reads a boundary serial id from
 * "index" and keeps the "bowling" rows that fall on the requested side of it.
 */
package com.welnotro.crickapp.Fragment.WomanRanking;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * All view, queue and adapter fields are filled in subContentView only, so they stay null if the
 * device was offline when the view was created.
 */
public class WomanBowlersFragment extends Fragment {

    private TextView testTv,odiTV,errorTV;
    private  View mView;
    private ProgressBar gifLoader;
    /**
     * Serial ids of index entries 0 and 1. They are fields, so values from an earlier response
     * persist until overwritten.
     */
    private String testSerial, odiSerial;
    private LinearLayout testBg,odiBg;
    private ConstraintLayout testBtnClick,odiBtnClick;
    private RequestQueue requestQueue;
    private RecyclerView rvRanking;
    private WomanPlayerAdapter rankingAdapter;
    /**
     * The adapter holds this exact list, so the code mutates it in place and then notifies rather
     * than assigning a new list.
     */
    private List<PlayerRanking> rankingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_woman_bowlers, container, false);
        // No connection means no bound views and no request; only the dialog appears.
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
        // Guards the offline case, where no queue was made. Cancelling by tag keeps late callbacks
        // off the destroyed views, and stop shuts the queue down.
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
        // One queue per created view, stopped again in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        rvRanking = mView.findViewById(R.id.rvCategory);
        rankingList = new ArrayList<>();
        rankingAdapter = new WomanPlayerAdapter(rankingList);
        rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRanking.setAdapter(rankingAdapter);

        // Highlights this side with txt_color and white, resets the other side to the fixed color
        // and black, then reloads with "T20".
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

        // Mirror of the other button: highlights this side and reloads with "ODI".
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
        // The first load, before any tap, shows the ODI rows.
        parseJson("ODI");
    }

    /**
     * type must equal "ODI" or "T20" exactly. Any other value still fires the request but leaves
     * the list empty. The full ranking is downloaded on every call and filtered in the callback.
     */
    private void parseJson(String type) {
        // Drops any request still in flight, so its response cannot add rows for the format the
        // user just left.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);
        // Emptying the list and notifying clears the screen during loading, and the removeAllViews
        // calls detach any remaining child views.
        rankingList.clear();
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();
        JSONObject jsBody = new JSONObject();
        try {
            // Only the key goes in the body; a failed put leaves the body as an empty object.
            jsBody.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, HexKey.womanBowling, jsBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serialID = null;
                try {
                    // Entry 0 is stored as testSerial and entry 1 as odiSerial. Entries beyond the
                    // second are logged but not used.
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
                    // odiSerialID is the boundary that divides the bowling array into the two
                    // formats.
                    int odiSerialID = Integer.parseInt(odiSerial);
                    JSONArray bowlers = response.getJSONArray("bowling");
                    JSONObject playerJSON;
                    int i = 0;
                    // A row counts as ODI when its serial_id is below the boundary, otherwise as
                    // T20. For example, with boundary 101, serial_id 37 appears only in the ODI
                    // list and 150 only in the T20 list. A row missing any of the seven string
                    // fields makes getString throw, which ends the loop.
                    for(i = 0; i < bowlers.length(); ++i) {
                        playerJSON = bowlers.getJSONObject(i);
                        int serialNo = Integer.parseInt(playerJSON.getString("serial_id"));
                        if (type.equals("ODI")) {
                            if (serialNo < odiSerialID) {
                                String rankPosition = playerJSON.getString("id");
                                String image = playerJSON.getString("image");
                                String country = playerJSON.getString("country");
                                String name = playerJSON.getString("name");
                                String link = playerJSON.getString("link");
                                String rating = playerJSON.getString("rating");
                                // Arguments go in as name, image, country, rating, position, link,
                                // not in the order the values are read.
                                PlayerRanking playerRanking = new PlayerRanking(name, image,country, rating, rankPosition, link);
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
                                PlayerRanking playerRanking = new PlayerRanking(name, image,country, rating, rankPosition, link);
                                rankingList.add(playerRanking);
                            }
                        }
                    }
                    // One notify refreshes all rows appended in the loop.
                    rankingAdapter.notifyDataSetChanged();
                    gifLoader.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // The adapter still shows the rows parsed before the failure, and a toast
                    // shows the error.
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
                // The request adds no headers.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Marks the POST body as JSON.
                return "application/json; charset=utf-8";
            }
        };
        // Both cancelAll calls find requests by this tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Builds a dialog that cannot be cancelled; tapping OK finishes the activity, since this
     * fragment has nothing bound to show.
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
