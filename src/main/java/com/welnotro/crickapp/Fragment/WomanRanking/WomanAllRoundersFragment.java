/*
 * Shows a ranked list of all-rounders filtered to one of two formats. When the device is online,
 * two tab buttons each recolour both tabs and call parseJson with "T20" or "ODI", and "ODI" loads
 * first. parseJson posts a key and reads the first two serial_id values from the response's
 * "index" array. It uses the second as a cut-off to choose which "all-rounder" entries become
 * PlayerRanking rows in the list shown by WomanPlayerAdapter. A progress bar and error text show
 * the request state, and the queue is cancelled and stopped when the view is destroyed.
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

public class WomanAllRoundersFragment extends Fragment {
    private List<PlayerRanking> rankingList;
    private WomanPlayerAdapter rankingAdapter;
    private RecyclerView rvRanking;
    private RequestQueue requestQueue;

    /**
     * These fields keep their values from the last response and are overwritten only by the first
     * and second "index" entries.
     */
    private String testSerial, odiSerial;
    /**
     * The inflated layout is kept so that subContentView and the click listeners can look up child
     * views after onCreateView returns.
     */
    private View mView;

    private ProgressBar gifLoader;
    private TextView errorTV;
    private ConstraintLayout testBtnClick, odiBtnClick;
    private TextView testTv, odiTV;
    private LinearLayout testBg, odiBg;

    public WomanAllRoundersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_woman_all_rounders, container, false);

        // When offline, subContentView is skipped, so requestQueue stays null and the null check
        // in onDestroyView avoids using it.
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
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void subContentView() {
        // ProgressBar
        gifLoader = mView.findViewById(R.id.progressBar);
        errorTV = mView.findViewById(R.id.errorTV);

        testBtnClick = mView.findViewById(R.id.testBtnClick);
        odiBtnClick = mView.findViewById(R.id.odiBtnClick);
        testTv = mView.findViewById(R.id.testTv);
        odiTV = mView.findViewById(R.id.odiTV);
        testBg = mView.findViewById(R.id.testBg);
        odiBg = mView.findViewById(R.id.odiBg);


        requestQueue = Volley.newRequestQueue(getActivity());

        rvRanking = mView.findViewById(R.id.rvCategory);
        rankingList = new ArrayList<>();
        // The adapter is attached once, just below. parseJson later only changes this list and
        // calls notifyDataSetChanged.
        rankingAdapter = new WomanPlayerAdapter(rankingList);

        rvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRanking.setAdapter(rankingAdapter);

        // Clicking on Player Category Button....
        testBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlight the selected tab and load its list
                testBg.setBackgroundColor(getResources().getColor(R.color.txt_color)); testTv.setTextColor(getResources().getColor(R.color.white));
                // The inactive tab gets a translucent grey background with black text, and the
                // active one gets txt_color with white text.
                odiBg.setBackgroundColor(Color.parseColor("#B7E0E0E0")); odiTV.setTextColor(getResources().getColor(R.color.black));

                // This tab asks for "T20". parseJson compares the type with equals, so only "ODI"
                // and "T20" select any rows.
                parseJson("T20");
            }
        });

        odiBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlight the selected tab and load its list
                testBg.setBackgroundColor(Color.parseColor("#B7E0E0E0")); testTv.setTextColor(getResources().getColor(R.color.black));
                odiBg.setBackgroundColor(getResources().getColor(R.color.txt_color)); odiTV.setTextColor(getResources().getColor(R.color.white));
                parseJson("ODI");
            }
        });

        // Get all data here from api
        parseJson("ODI");
    }

    private void parseJson(final String type) {
        // Cancelling first drops a response still pending for the other tab, so its rows cannot be
        // added to the list being rebuilt here.
        requestQueue.cancelAll(this);
        gifLoader.setVisibility (View.VISIBLE);
        errorTV.setVisibility(View.GONE);
        // The list is cleared and the adapter notified at once, so old rows disappear while the
        // spinner shows. The RecyclerView's child views are then removed directly as well.
        rankingList.clear();
        rankingAdapter.notifyDataSetChanged();
        rvRanking.removeAllViews();
        rvRanking.removeAllViewsInLayout();

        JSONObject params = new JSONObject();
        try {
            // The body is a JSON object with a single "key" field, sent as JSON because of
            // getBodyContentType below.
            params.put("key", KeyLog.api_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, HexKey.womanAllRounder, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("index");

                    for (int i= 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String serial = jsonObject.getString("serial_id");
                        Log.d("SERIAL_ID_TEAMS", serial);

                        // Only the first two entries matter: index 0 fills testSerial and index 1
                        // fills odiSerial. Later entries are only logged.
                        if (i == 0) testSerial = serial;
                        if (i == 1) odiSerial= serial;
                    }

                    // Test Serial ID & Odi Serial ID
                    int testSerialInt = Integer.parseInt(testSerial);
                    // odiSerialInt is the cut-off between the two lists. Example: index serials
                    // "1" and "21" give 21, so a player with serial_id "5" goes to ODI, and one
                    // with "21" or "30" goes to T20.
                    int odiSerialInt = Integer.parseInt(odiSerial);

                    // Result
                    JSONArray jsonArray_result = response.getJSONArray("all-rounder");

                    for (int j= 0; j < jsonArray_result.length(); j++){
                        JSONObject jsonObject = jsonArray_result.getJSONObject(j);


                        int playerSerial = Integer.parseInt(jsonObject.getString("serial_id"));

                        // ODI takes entries strictly below the cut-off.
                        if (type.equals("ODI") && playerSerial < odiSerialInt){
                            String pRank = jsonObject.getString("id");
                            String pImg = jsonObject.getString("image");
                            String pCountry = jsonObject.getString("country");
                            String pName = jsonObject.getString("name");
                            String pSlug = jsonObject.getString("link");
                            String pRating = jsonObject.getString("rating");

                            // The rank comes from "id" and the slug from "link". The constructor
                            // order is name, image, country, rating, rank, slug.
                            rankingList.add(new PlayerRanking(pName, pImg, pCountry, pRating, pRank, pSlug));
                        }

                        // T20 takes the cut-off and everything above it, so the two lists never
                        // overlap and together cover every entry.
                        if (type.equals("T20") && playerSerial >= odiSerialInt){
                            String pRank = jsonObject.getString("id");
                            String pImg = jsonObject.getString("image");
                            String pCountry = jsonObject.getString("country");
                            String pName = jsonObject.getString("name");
                            String pSlug = jsonObject.getString("link");
                            String pRating = jsonObject.getString("rating");

                            rankingList.add(new PlayerRanking(pName, pImg, pCountry, pRating, pRank, pSlug));
                        }
                    }



                    // The adapter is notified only once, after the whole array is read, rather
                    // than per row.
                    rankingAdapter.notifyDataSetChanged();

                    gifLoader.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception text is shown as a toast. Notifying the adapter still displays
                    // any rows added before the failing entry.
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
                // The error text stays visible until the next request hides it.
                errorTV.setVisibility(View.VISIBLE);
                // Each Volley error type maps to a fixed message. A type not listed leaves message
                // null, and setText(null) leaves the error text empty.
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    // ===================================================================================================
    // When tried to open app without internet connect, it will show this dialog...
    private void noInternetConnection(String title, String message) {
        // The dialog is not cancelable, so the only way out is OK, which finishes the host
        // activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        alertDialog.show();
    }
}
