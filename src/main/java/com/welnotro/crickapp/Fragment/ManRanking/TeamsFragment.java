/*
 * Shows team rankings for the TEST, ODI or T20 format, switched with three buttons that restyle
 * themselves and reload the list. onCreateView either sets up the views and loads TEST when a
 * connection is reported, or shows a dialog that ends the activity. Each load posts the API key,
 * reads format boundaries from the index array of the reply, keeps the teams whose serial_id falls
 * in the chosen format's range, and refills the list the TeamRankingAdapter holds. Requests are
 * tagged with the fragment, and that tag is used to cancel them on every new load and when the
 * view is destroyed.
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
import com.welnotro.crickapp.Adapter.ManRank.TeamRankingAdapter;
import com.welnotro.crickapp.Model.TeamRanking;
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

public class TeamsFragment extends Fragment {

    private View mView;

    /**
     * The spinner is shown at the start of each load and hidden in both the success path and the
     * error path.
     */
    private ProgressBar gifLoader;
    private TextView errorTV;

    /**
     * For each format button, the click handler colors its background and label as selected and
     * restyles the other two as unselected.
     */
    private LinearLayout testBg, odiBg, t20bg;
    private ConstraintLayout testBtnClick, odiBtnClick, t20BtnClick;
    private TextView testTv, odiTV, t20TV;

    /**
     * Stays null when onCreateView finds no connection, because only subContentView creates it.
     */
    private RequestQueue requestQueue;

    private TeamRankingAdapter rankingAdapter;
    /**
     * This list is shared with rankingAdapter. It is cleared and refilled in place, so assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<TeamRanking> rankingList;
    private RecyclerView rvRanking;

    /**
     * Replaced by the first three index entries of each response, so the values always come from
     * the most recent reply.
     */
    private String testSerial, odiSerial, t20Serial;

    public TeamsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_teams, container, false);

        // Without a connection, none of the view fields, the adapter or the queue are initialised,
        // and only the dialog is shown.
        boolean connection = NoInternet.checkConnection(getContext());

        if (connection) {
            subContentView();
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers views created offline. Cancelling by tag prevents any late
        // response from updating views that no longer exist, and stop ends the queue's worker
        // threads.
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
        t20BtnClick = mView.findViewById(R.id.t20BtnClick);

        testTv = mView.findViewById(R.id.testTv);
        odiTV = mView.findViewById(R.id.odiTV);
        t20TV = mView.findViewById(R.id.t20TV);

        testBg = mView.findViewById(R.id.testBg);
        odiBg = mView.findViewById(R.id.odiBg);
        t20bg = mView.findViewById(R.id.t20bg);

        // A fresh queue is built on each view creation and is later stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        rankingList = new ArrayList<>();

        rvRanking = mView.findViewById(R.id.rvCategory);
        // The adapter keeps the list reference, so it sees changes made in parseTeamsRankingType
        // once it is notified.
        rankingAdapter = new TeamRankingAdapter(rankingList);
        rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRanking.setAdapter(rankingAdapter);

        testBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                testTv.setTextColor(getResources().getColor(R.color.white));
                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                odiTV.setTextColor(getResources().getColor(R.color.black));
                t20bg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                t20TV.setTextColor(getResources().getColor(R.color.black));

                // Selecting TEST restyles the buttons and starts a new load. Any earlier request
                // is cancelled at the start of the load method.
                parseTeamsRankingType("TEST");
            }
        });

        odiBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                testTv.setTextColor(getResources().getColor(R.color.black));
                odiBg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                odiTV.setTextColor(getResources().getColor(R.color.white));
                t20bg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                t20TV.setTextColor(getResources().getColor(R.color.black));

                parseTeamsRankingType("ODI");

            }
        });

        t20BtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                testTv.setTextColor(getResources().getColor(R.color.black));
                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0"));
                odiTV.setTextColor(getResources().getColor(R.color.black));
                t20bg.setBackgroundColor(getResources().getColor(R.color.txt_color));
                t20TV.setTextColor(getResources().getColor(R.color.white));

                parseTeamsRankingType("T20");

            }
        });

        //call json parse
        parseTeamsRankingType("TEST");

    }


    /**
     * Fetches the full team ranking list and keeps only the rows for one format. type must be
     * exactly TEST, ODI or T20, since any other string passes none of the equals checks and leaves
     * the list empty.
     */
    private void parseTeamsRankingType(String type) {

        // Cancelling the previous request first means a slow reply for another tab cannot add rows
        // after the clear below.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);

        // The old rows are removed and the adapter told right away, so the previous format is not
        // shown while the new request is pending.
        rankingList.clear();
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();

        JSONObject object = new JSONObject();

        try {
            // The API key is sent in the JSON body under the name key.
            object.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body is the serialised object, and the reply is parsed into a JSONObject and
        // delivered on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.teams, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        //serial_id json parse
                        try {
                            // Position decides meaning here: index entry 0 marks the TEST start,
                            // entry 1 the ODI start and entry 2 the T20 start.
                            JSONArray jsonArrayIndex = response.getJSONArray("index");

                            for (int j = 0; j < jsonArrayIndex.length(); j++) {
                                JSONObject jsonObjectIndex = jsonArrayIndex.getJSONObject(j);

                                String serialId = jsonObjectIndex.getString("serial_id");
                                Log.d("SERIAL_ID_TEAMS", serialId);

                                if (j == 0) {
                                    testSerial = serialId;
                                }

                                if (j == 1) {
                                    odiSerial = serialId;
                                }

                                if (j == 2) {
                                    t20Serial = serialId;
                                }

                            }

                            int testSerialNo = Integer.parseInt(testSerial);
                            int odiSerialNo = Integer.parseInt(odiSerial);
                            // The filters below compare only against the ODI and T20 starts. For
                            // example, with index serials 1, 9 and 17, a team with serial 4 is
                            // TEST, serials 9 to 16 are ODI, and 17 or above is T20.
                            int t20SerialNo = Integer.parseInt(t20Serial);

                            JSONArray jsonArray = response.getJSONArray("teams");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The serial is stored as a string in the JSON and is converted to
                                // an int for the range checks.
                                int serialNo = Integer.parseInt(jsonObject.getString("serial_id"));

                                // TEST takes every row below the ODI start, with no lower bound.
                                if (type.equals("TEST") && serialNo < odiSerialNo) {
                                    String teamName = jsonObject.getString("team");
                                    String teamRank = jsonObject.getString("id");
                                    String rating = jsonObject.getString("rating");
                                    String point = jsonObject.getString("point");

                                    Log.d("TEST_TEAM_NAME", teamName);

                                    rankingList.add(new TeamRanking(teamRank, teamName, rating, point));
                                }

                                if (type.equals("ODI")) {
                                    // Includes the ODI start and excludes the T20 start, so a row
                                    // sitting on a boundary falls into only one format.
                                    if (serialNo < t20SerialNo && serialNo >= odiSerialNo) {
                                        String teamName = jsonObject.getString("team");
                                        String teamRank = jsonObject.getString("id");
                                        String rating = jsonObject.getString("rating");
                                        String point = jsonObject.getString("point");

                                        rankingList.add(new TeamRanking(teamRank, teamName, rating, point));

                                        Log.d("ODI_TEAM_NAME", teamName);
                                    }
                                }

                                if (type.equals("T20")) {
                                    // T20 takes every row from the T20 start onward.
                                    if (serialNo >= t20SerialNo) {
                                        String teamName = jsonObject.getString("team");
                                        String teamRank = jsonObject.getString("id");
                                        String rating = jsonObject.getString("rating");
                                        String point = jsonObject.getString("point");

                                        rankingList.add(new TeamRanking(teamRank, teamName, rating, point));

                                        Log.d("T20_TEAM_NAME", teamName);
                                    }
                                }

                            }

                            // A single notify after the loop redraws the list with all the teams
                            // that matched.
                            rankingAdapter.notifyDataSetChanged();

                            gifLoader.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A missing key aborts the loop. Teams parsed before it remain and are
                            // displayed, and a toast shows the error.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            rankingAdapter.notifyDataSetChanged();

                            gifLoader.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                // Stays null when the error is none of the types checked below, in which case
                // errorTV becomes visible with empty text.
                String message=null;
                gifLoader.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);

                // The first subclass in this chain that matches the error chooses the message.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Auth Fail Error!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "API Connection Error or Forbidden !!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                errorTV.setText(message);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty header map is returned, so the request carries no extra headers.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Marks the posted body as JSON in UTF-8, matching the object passed to the
                // request.
                return "application/json; charset=utf-8";
            }

        };

        // cancelAll(this) in this method and in onDestroyView finds pending requests by this tag.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The dialog replaces the ranking screen when onCreateView detects no connection. The back key
     * cannot dismiss it, and OK closes the host activity, so the only way out is to leave the
     * screen.
     */
    private void noInternetConnection(String titleAlert, String messageAlert) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder
                .setTitle(titleAlert) // Title
                .setMessage(messageAlert) // Message
                .setCancelable(false) // Back key does not dismiss
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().finish();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

}
