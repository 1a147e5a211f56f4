/*
 * Shows the bowler ranking list for one of three formats, TEST, ODI or T20, picked with three
 * tab-like buttons. When the view is created it checks connectivity. With a connection it binds
 * the views, builds a RecyclerView backed by rankingList, wires the buttons and loads TEST;
 * without one it shows a blocking dialog instead. Each load posts the API key as JSON, then splits
 * the returned bowling array into formats using serial boundaries from the response's index array,
 * and refills the list the adapter reads. Pending requests carry this fragment as their tag, so a
 * new load or the view's destruction can cancel them.
 */
package com.welnotro.crickapp.Fragment.ManRanking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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

public class BowlersFragment extends Fragment {

    private View mView;

    /**
     * Each click handler paints its own background and label pair in the selected colors and the
     * other two pairs in the unselected colors.
     */
    private LinearLayout testBg, odiBg, t20bg;
    private ConstraintLayout testBtnClick, odiBtnClick, t20BtnClick;
    private TextView testTv, odiTV, t20TV;

    /**
     * Shown while a request is pending, and hidden again by both the success and the error path.
     */
    private ProgressBar gifLoader;
    private TextView errorTV;

    /**
     * Created only in subContentView, so it stays null when the view was built without a
     * connection, which is why onDestroyView checks it.
     */
    private RequestQueue requestQueue;

    public SharedPreferences mCricLivePref;

    private RankingAdapter rankingAdapter;
    /**
     * The adapter holds this same list by reference. parseJson clears and refills it in place and
     * then notifies the adapter, so the field must not be reassigned to a new list.
     */
    private List<PlayerRanking> rankingList;
    private RecyclerView rvRanking;

    /**
     * The three serial fields are overwritten from the first three index entries of every
     * response, so they hold the boundaries of the latest response.
     */
    private String api_key, testSerial, odiSerial, t20Serial;

    public BowlersFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_bowlers, container, false);

        // Views are looked up and the first load is started only when this reports a connection.
        // Otherwise no view field or queue is set, and the dialog is the only thing the user sees.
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
        // Cancelling by this fragment's tag stops Volley from delivering any pending response, so
        // no listener touches views of a destroyed layout. stop then halts the queue's dispatch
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

        // A new queue is made on each view creation. Every request that parseJson adds to it is
        // tagged with this fragment.
        requestQueue = Volley.newRequestQueue(getActivity());
        rankingList = new ArrayList<>();

        rvRanking = mView.findViewById(R.id.rvCategory);
        // The adapter is given the list itself, not a copy, so later changes to rankingList show
        // up after a notify.
        rankingAdapter = new RankingAdapter(rankingList);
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

                // Choosing a format restarts the load for that format. Any request still pending
                // for the previous format is cancelled inside parseJson.
                parseJson("TEST");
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

                parseJson("ODI");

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

                parseJson("T20");

            }
        });

        //call json parse
        parseJson("TEST");

    }

    /**
     * Loads the bowler rankings for one format. type must be exactly TEST, ODI or T20, because
     * each filter compares it with equals and any other value adds no rows. Every call fetches the
     * whole bowling list again and filters it on the device.
     */
    private void parseJson(String type) {

        // Cancelling first stops a response from an earlier tab, still in flight, from adding its
        // rows after the list below has been cleared.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);

        // The list is emptied and the adapter notified before the request goes out, so the old
        // format's rows disappear while the spinner is showing.
        rankingList.clear();
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();

        JSONObject object = new JSONObject();

        try {
            // The POST body is a JSON object holding the API key under the name key.
            object.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest sends object as the request body and parses the reply into a
        // JSONObject, which it passes to the listener on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.bowling, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The index entries are read by position: entry 0 gives the TEST
                            // start, entry 1 the ODI start and entry 2 the T20 start. Any entries
                            // after the third are read but not stored.
                            JSONArray jsonArrayIndex = response.getJSONArray("index");

                            for (int j = 0; j < jsonArrayIndex.length(); j++) {
                                JSONObject jsonObjectIndex = jsonArrayIndex.getJSONObject(j);

                                String serialId = jsonObjectIndex.getString("serial_id");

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

                            // Only the ODI and T20 starts are needed, because TEST rows are those
                            // below the ODI start. For example, with index serials 1, 11 and 21, a
                            // bowler with serial 7 is TEST, serials 11 to 20 are ODI, and 21 or
                            // above is T20.
                            int odiSerialNo = Integer.parseInt(odiSerial);
                            int t20SerialNo = Integer.parseInt(t20Serial);

                            JSONArray jsonArray = response.getJSONArray("bowling");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // serial_id arrives as a string and is parsed to an int so it can
                                // be compared with the boundaries.
                                int serialNo = Integer.parseInt(jsonObject.getString("serial_id"));

                                if (type.equals("TEST") && serialNo < odiSerialNo) {
                                    String rankPosition = jsonObject.getString("id");
                                    String image = jsonObject.getString("image");
                                    String country = jsonObject.getString("country");
                                    String name = jsonObject.getString("name");
                                    String link = jsonObject.getString("link");
                                    String rating = jsonObject.getString("rating");

                                    rankingList.add(new PlayerRanking(name, image, country, rating, rankPosition, link));
                                }

                                if (type.equals("ODI")) {
                                    // The ODI range is half-open: it includes the ODI start and
                                    // excludes the T20 start, so a row on a boundary belongs to
                                    // exactly one format.
                                    if (serialNo < t20SerialNo && serialNo >= odiSerialNo) {

                                        String rankPosition = jsonObject.getString("id");
                                        String image = jsonObject.getString("image");
                                        String country = jsonObject.getString("country");
                                        String name = jsonObject.getString("name");
                                        String link = jsonObject.getString("link");
                                        String rating = jsonObject.getString("rating");

                                        rankingList.add(new PlayerRanking(name, image, country, rating, rankPosition, link));
                                    }
                                }

                                if (type.equals("T20")) {
                                    // The T20 range has no upper bound, so every row from the T20
                                    // start to the end of the array counts as T20.
                                    if (serialNo >= t20SerialNo) {

                                        String rankPosition = jsonObject.getString("id");
                                        String image = jsonObject.getString("image");
                                        String country = jsonObject.getString("country");
                                        String name = jsonObject.getString("name");
                                        String link = jsonObject.getString("link");
                                        String rating = jsonObject.getString("rating");

                                        rankingList.add(new PlayerRanking(name, image, country, rating, rankPosition, link));
                                    }
                                }

                            }

                            // The adapter is notified once, after the whole array has been
                            // filtered into the list.
                            rankingAdapter.notifyDataSetChanged();

                            gifLoader.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing array or field stops the loop at that point. Rows already
                            // added stay in the list, the exception message is shown as a toast,
                            // and the adapter is refreshed to show the partial list.
                            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            rankingAdapter.notifyDataSetChanged();

                            gifLoader.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                // If the error matches none of the types listed below, message stays null and
                // errorTV is shown with no text.
                String message=null;
                gifLoader.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);

                // The types are checked in this order, and the first matching subclass decides
                // which message is used.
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
                // Returns a new empty map each time, so no extra headers are added to the request.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON with UTF-8 encoding, matching the object serialised as
                // the body.
                return "application/json; charset=utf-8";
            }

        };

        // This tag is what cancelAll(this) in parseJson and onDestroyView matches on.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Used in place of the ranking UI when the view is created without a connection.
     * setCancelable(false) means the back key cannot close it, so OK is the only way out, and OK
     * finishes the host activity instead of retrying.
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
