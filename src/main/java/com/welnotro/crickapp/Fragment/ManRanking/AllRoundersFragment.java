/*
 * Shows an all-rounder ranking list with three tabs (Test, ODI, T20), filled from one POST request
 * each time a tab is chosen. onCreateView checks the connection first. With a connection,
 * subContentView binds the views, builds the request queue and adapter, wires the tab clicks and
 * loads Test. Without one, it shows a blocking dialog and none of those fields are set. Each load
 * goes through parseJson, which cancels requests still tagged with this fragment, clears the list,
 * posts the key, then keeps only the players whose serial falls in the chosen format's range;
 * onDestroyView cancels the tagged requests and stops the queue.
 */
package com.welnotro.crickapp.Fragment.ManRanking;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.welnotro.crickapp.Adapter.ManRank.RankingAdapter;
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
 * All fields except mView are assigned only in subContentView, so they stay null when the fragment
 * starts without a connection and the dialog branch runs instead.
 */
public class AllRoundersFragment extends Fragment {
    private View mView;
    private ProgressBar gifLoader;
    private TextView errorTV;
    private ConstraintLayout testBtnClick, odiBtnClick,t20BtnClick;

    private LinearLayout testBg,odiBg,t20bg;
    private TextView testTv,odiTV,t20TV;

    /**
     * Built once per view in subContentView; every request put on it carries this fragment as its
     * tag, which is what lets cancelAll(this) find it later.
     */
    private RequestQueue requestQueue;
    /**
     * The list handed to the adapter: parseJson empties it before each request, the success
     * listener appends the kept players, and the adapter is notified after each change.
     */
    private List<PlayerRanking> rankingList;
    private RecyclerView rvRanking;
    private RankingAdapter rankingAdapter;

    /**
     * Serial strings from the first three entries of the response's index array, in Test, ODI, T20
     * order; they live in fields so the parse after the loop can read them, and later entries are
     * ignored.
     */
    private String testSerial, odiSerial, t20Serial;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_all_rounders, container, false);
        // Only this branch creates the queue, list, adapter and view references, so every other
        // method here relies on it having run.
        if (NoInternet.checkConnection(getContext())) {
            subContentView();
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is null when the no-connection dialog was shown, so the check keeps this from
        // failing on a view that never loaded. Cancelling before stopping means a pending response
        // is not delivered to views that are being torn down.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void subContentView() {
        this.gifLoader=mView.findViewById(R.id.progressBar);
        this.errorTV=mView.findViewById(R.id.errorTV);
        this.testBtnClick=mView.findViewById(R.id.testBtnClick);
        this.odiBtnClick=mView.findViewById(R.id.odiBtnClick);
        this.t20BtnClick=mView.findViewById(R.id.t20BtnClick);

        this.testTv=mView.findViewById(R.id.testTv);
        this.odiTV=mView.findViewById(R.id.odiTV);
        this.t20TV=mView.findViewById(R.id.t20TV);

        this.testBg=mView.findViewById(R.id.testBg);
        this.odiBg=mView.findViewById(R.id.odiBg);
        this.t20bg=mView.findViewById(R.id.t20bg);

        // A new queue for each created view; onDestroyView stops it again.
        this.requestQueue = Volley.newRequestQueue(getActivity());
        this.rankingList=new ArrayList<>();

        this.rvRanking=mView.findViewById(R.id.rvCategory);
        this.rankingAdapter=new RankingAdapter(rankingList);

        this.rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.rvRanking.setAdapter(rankingAdapter);

        // Each tab listener paints its own tab with txt_color and white text and the other two
        // with the inactive colour and black text, then reloads with its type. The three listeners
        // differ only in which tab is highlighted and which string they pass.
        testBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                testTv.setTextColor(getResources().getColor(R.color.white));

                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                odiTV.setTextColor(getResources().getColor(R.color.black));

                t20bg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                t20TV.setTextColor(getResources().getColor(R.color.black));
                parseJson("TEST");
            }
        });
        odiBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                testTv.setTextColor(getResources().getColor(R.color.black));

                odiBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                odiTV.setTextColor(getResources().getColor(R.color.white));

                t20bg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                t20TV.setTextColor(getResources().getColor(R.color.black));
                parseJson("ODI");
            }
        });
        t20BtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                testTv.setTextColor(getResources().getColor(R.color.black));

                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                odiTV.setTextColor(getResources().getColor(R.color.black));

                t20bg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                t20TV.setTextColor(getResources().getColor(R.color.white));

                parseJson("T20");
            }
        });
        // Loads Test when the view is first shown; this call does not restyle the tabs.
        parseJson("TEST");
    }

    /**
     * type must be exactly "TEST", "ODI" or "T20". Any other value still sends the request but
     * leaves the list empty.
     */
    private void parseJson(final String type) {
        // Drops any request still pending from an earlier tab choice, so its late response cannot
        // append another format's players to the list being rebuilt.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);

        // Empties the list and notifies at once, so the previous format's rows disappear while the
        // loader shows.
        this.rankingList.clear();
        this.rankingAdapter.notifyDataSetChanged();
        this.rvRanking.removeAllViews();
        this.rvRanking.removeAllViewsInLayout();

        // The request body carries only the key field.
        JSONObject json = new JSONObject();
        try {
            json.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST with the JSON body; the success listener parses and fills the list, the error
        // listener reports the failure in errorTV.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.allRounder, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold an index array with at least three entries
                            // whose serial_id values are numeric, giving the starting serials of
                            // Test, ODI and T20 in that order.
                            JSONArray jsonArray = response.getJSONArray("index");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject indexEntry= jsonArray.getJSONObject(j);
                                String serial = indexEntry.getString("serial_id");
                                // Logs every index serial, including entries past the third.
                                Log.d("SERIAL_ID_TEAMS", serial);
                                if (j == 0) {
                                    testSerial=serial;
                                }
                                if (j == 1) {
                                    odiSerial=serial;
                                }
                                if (j == 2) {
                                    t20Serial=serial;
                                }
                            }
                            Integer.parseInt(testSerial);
                            int odiSerialNo=Integer.parseInt(odiSerial);
                            int t20SerialNo = Integer.parseInt(t20Serial);
                            // Each player's serial_id is compared only with the ODI and T20
                            // starts; testSerial is not used as a lower bound, so any serial below
                            // the ODI start counts as Test.
                            JSONArray players = response.getJSONArray("all-rounder");
                            // The index serials mark where each format's block of players starts
                            for (int i = 0; i < players.length(); i++) {
                                JSONObject jsonObject = players.getJSONObject(i);
                                String s = jsonObject.getString("serial_id");
                                int serialNo = Integer.parseInt(s);
                                // Worked example with index serials 1, 11 and 21: a player with
                                // serial 5 or 10 goes to Test, 11 to 20 to ODI, 21 and above to
                                // T20. The three ranges do not overlap, so each player is added to
                                // at most one list, and only when its range matches type.
                                if (type.equals("TEST")) {
                                    if (serialNo < odiSerialNo) {
                                        String rankPosition = jsonObject.getString("id");
                                        String imageUrl = jsonObject.getString("image");
                                        String country = jsonObject.getString("country");
                                        String name = jsonObject.getString("name");
                                        String link = jsonObject.getString("link");
                                        String rating=jsonObject.getString("rating");
                                        // Every field is read with getString, so a missing key
                                        // throws JSONException, which ends the loop and leaves
                                        // only the players added before it.
                                        PlayerRanking playerRanking = new PlayerRanking(name, imageUrl, country,rating, rankPosition, link);
                                        rankingList.add(playerRanking);
                                    }
                                }
                                if (type.equals("ODI")) {
                                    if (serialNo < t20SerialNo && serialNo >= odiSerialNo) {
                                        String rankPosition = jsonObject.getString("id");
                                        String imageUrl = jsonObject.getString("image");
                                        String country = jsonObject.getString("country");
                                        String name = jsonObject.getString("name");
                                        String link = jsonObject.getString("link");
                                        String rating=jsonObject.getString("rating");
                                        PlayerRanking playerRanking = new PlayerRanking(name, imageUrl, country,rating, rankPosition, link);
                                        rankingList.add(playerRanking);
                                    }
                                }
                                if (type.equals("T20")) {
                                    if (serialNo >= t20SerialNo) {
                                        String rankPosition = jsonObject.getString("id");
                                        String imageUrl = jsonObject.getString("image");
                                        String country = jsonObject.getString("country");
                                        String name = jsonObject.getString("name");
                                        String link = jsonObject.getString("link");
                                        String rating=jsonObject.getString("rating");
                                        PlayerRanking playerRanking = new PlayerRanking(name, imageUrl, country,rating, rankPosition, link);
                                        rankingList.add(playerRanking);
                                    }
                                }
                            }
                            // The adapter is notified once after the loop so all rows appear
                            // together; errorTV stays hidden on success even when no player
                            // matched.
                            rankingAdapter.notifyDataSetChanged();
                            gifLoader.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response shows the exception message as a toast and
                            // still displays whatever was added before the failure, with errorTV
                            // left hidden.
                            Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                            rankingAdapter.notifyDataSetChanged();
                            gifLoader.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure hides the loader and shows errorTV with a message picked by
                // error type; the checks run in order and the first match wins.
                error.printStackTrace();
                gifLoader.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);

                String message;
                if (error instanceof NetworkError)
                    message = "Cannot connect to Internet...Please check your connection!";
                else if (error instanceof ServerError)
                    message = "The server could not be found. Please try again after some time!!";
                else if (error instanceof AuthFailureError)
                    message = "Auth Fail Error!";
                else if (error instanceof ParseError)
                    message = "Parsing error! Please try again after some time!!";
                else if (error instanceof NoConnectionError)
                    message = "API Connection Error or Forbidden !!";
                else if (error instanceof TimeoutError)
                    message = "Connection TimeOut! Please check your internet connection.";
                else {
                    // Any other error type sets null, which leaves errorTV visible with empty
                    // text.
                    message = null;
                }
                errorTV.setText(message);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON in UTF-8 to match the JSONObject body.
                return "application/json; charset=utf-8";
            }
        };
        // This tag is what cancelAll(this) matches, both in parseJson before the next load and in
        // onDestroyView.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only exit, and it closes the host activity, not
     * just the dialog.
     */
    private void noInternetConnection(String title, String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getActivity().finish();
            }
        });
        alertDialogBuilder.show();
    }
}
