/*
 * Shows women's team rankings in a list that switches between an ODI view and a T20 view. When the
 * connection check passes, onCreateView wires the two tab controls and loads ODI; otherwise it
 * shows a dialog that closes the activity. Every load goes through parseJson, which cancels any
 * pending request, empties the shared list, posts the API key, and refills the list from the
 * response with only the teams whose serial_id falls on the chosen side of a split point read from
 * that response. Requests carry this fragment as their tag, so both a new load and onDestroyView
 * can cancel them.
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

public class WomanTeamsFragment extends Fragment {
    private View mView;
    private RecyclerView rvRanking;
    private TeamRankingAdapter rankingAdapter;
    /**
     * The one list the adapter renders: it is created once in subContentView and then only cleared
     * and refilled, never replaced, so the adapter always sees the current contents.
     */
    private List<TeamRanking> rankingList;
    private TextView testTv,odiTV;
    private LinearLayout testBg,odiBg;
    private ConstraintLayout testBtnClick,odiBtnClick;

    private ProgressBar gifLoader;
    private TextView errorTV;

    public SharedPreferences mCricLivePref;

    private RequestQueue requestQueue;
    private String api_key;
    /**
     * Hold the serial_id of the first and second "index" entries from the latest response;
     * odiSerial is the split point between the two tabs.
     */
    private String testSerial,odiSerial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_woman_teams, container, false);
        // subContentView runs only on this branch, so without a connection the views, adapter and
        // request queue stay null.
        if (NoInternet.checkConnection(getContext()))
        {
            subContentView();
        }
        else
            {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the no-connection path, where subContentView never created the
        // queue; cancelling by tag means no callback from a pending request reaches this
        // fragment's views after they are destroyed.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void subContentView(){
        gifLoader = mView.findViewById(R.id.progressBar);
        errorTV = mView.findViewById(R.id.errorTV);


        testBtnClick = mView.findViewById(R.id.testBtnClick);
        odiBtnClick = mView.findViewById(R.id.odiBtnClick);

        testTv = mView.findViewById(R.id.testTv);
        odiTV = mView.findViewById(R.id.odiTV);

        testBg = mView.findViewById(R.id.testBg);
        odiBg = mView.findViewById(R.id.odiBg);


        requestQueue = Volley.newRequestQueue(getActivity());
        rankingList = new ArrayList<>();
        rvRanking = mView.findViewById(R.id.rvCategory);
        rankingAdapter = new TeamRankingAdapter(rankingList);
        rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRanking.setAdapter(rankingAdapter);

        // The test-named controls load "T20": they highlight their own tab, reset the other one to
        // the fixed unselected colour, then reload.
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

        // The first load shows ODI without a click, so the tab colours come from the layout until
        // a tab is pressed.
        parseJson("ODI");
    }

    private void parseJson(final String type){
        // Drops any request still pending from an earlier tab (tagged at the end of this method),
        // so a late response cannot append to the list after it has been cleared for the new type.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);
        // The list is emptied before sending, so the response only appends to it.
        rankingList.clear();
        // The adapter is told about the empty list at once, so the old rankings disappear while
        // the spinner shows.
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();

        JSONObject parameter = new JSONObject();
        try {
            // The body is a JSON object whose only field is "key"; if put fails, the request is
            // still sent with an empty body.
            parameter.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, HexKey.womanTeams, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    // Only the first two "index" entries are stored; any later ones are just
                    // logged. The response needs at least two entries, because the second
                    // serial_id becomes the split point.
                    JSONArray indexArray = response.getJSONArray("index");
                    for (int i=0;i<indexArray.length();i++){
                        JSONObject serialObj = indexArray.getJSONObject(i);
                        String serial_id = serialObj.getString("serial_id");
                        Log.d("SERIAL_ID_TEAMS", serial_id);

                        if (i==0){
                            testSerial = serial_id;
                        }

                        if (i==1){
                            odiSerial = serial_id;
                        }
                    }

                    Integer.parseInt(testSerial);
                    // Teams split on this number: with index serial_ids "1" and "11", t20Serial is
                    // 11, so teams with serial 1 to 10 go to ODI and 11 upward go to T20.
                    int t20Serial = Integer.parseInt(odiSerial);
                    JSONArray teamsArray = response.getJSONArray("teams");

                    for (int i=0;i<teamsArray.length();i++){
                        JSONObject teamsObj = teamsArray.getJSONObject(i);
                        String serial_id = teamsObj.getString("serial_id");
                        int serial = Integer.parseInt(serial_id);
                        // type is matched exactly against "ODI" and "T20"; any other string leaves
                        // the list empty.
                        if (type.equals("ODI")){
                            if (serial<t20Serial){
                                String team_name = teamsObj.getString("team");
                                String teamRank = teamsObj.getString("id");
                                String rating = teamsObj.getString("rating");
                                String points = teamsObj.getString("point");
                                Log.d("TEST_TEAM_NAME",team_name);
                                rankingList.add(new TeamRanking(teamRank,team_name,rating,points));
                            }
                        }
                        if (type.equals("T20")){
                            if (serial>=t20Serial){
                                String team_name = teamsObj.getString("team");
                                String teamRank = teamsObj.getString("id");
                                String rating = teamsObj.getString("rating");
                                String points = teamsObj.getString("point");
                                rankingList.add(new TeamRanking(teamRank,team_name,rating,points));
                                Log.d("ODI_TEAM_NAME",team_name);
                            }
                        }
                    }


                    // A single refresh after the loop redraws all the appended rows at once.
                    rankingAdapter.notifyDataSetChanged();
                    gifLoader.setVisibility(View.GONE);

                } catch (JSONException e) {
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

                // An error type not listed below leaves message null, so errorTV shows no text.
                String message = null;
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
        }){
            // No extra headers are sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            // Marks the body as UTF-8 JSON to match the JSONObject passed to the request.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // This tag is what lets cancelAll(this) find the request, both in parseJson and in
        // onDestroyView.
        request.setTag(this);
        requestQueue.add(request);
    }



    /**
     * The dialog cannot be dismissed by back or an outside tap; its only button finishes the host
     * activity.
     */
    private void noInternetConnection(String title, String message) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        getActivity().finish();

                    }
                });

        alertDialogBuilder.show();
    }
}
