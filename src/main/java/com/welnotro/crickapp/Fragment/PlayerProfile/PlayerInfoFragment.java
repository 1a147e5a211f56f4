/*
 * Shows a player's profile screen: the header (image, name, country) comes straight from static
 * KeyLog fields, and the personal details and biography come from one Volley POST whose body
 * carries the player's profile link. onCreateView runs the connectivity check. Only when it passes
 * are the views bound and the request sent; otherwise a blocking dialog closes the host activity.
 * The request is tagged with the fragment, so onDestroyView can cancel it and stop the queue
 * before a late callback touches views that are gone.
 */
package com.welnotro.crickapp.Fragment.PlayerProfile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfoFragment extends Fragment {

    private TextView tvPlayerInfoHeader,tvBorn,tvBirthPlace,tvRole,tvBattingStyle,tvBowlingStyle,tvProfile,tvTeams,errorTV;
    private TextView  tvPlayerName,tvCountryPlayer;

    /**
     * Created in subContentView only when the connectivity check passes, so it stays null on the
     * offline path; onDestroyView checks for that.
     */
    private RequestQueue requestQueue;
    private String playerId;

    // Player Profile
    private CircleImageView civProfileImg;
    private ImageView ivPlayerCoverImg;

    // Team play
    private List<String> teamPlayList;

    private Bundle bundle;

    private LinearLayout noDataLayoutGOn;
    private ProgressBar gifLoader;

    public PlayerInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player_info, container, false);

        // The inflated layout is returned either way; when offline, the views stay unbound, no
        // request is made and the dialog ends the activity instead.
        if (NoInternet.checkConnection(getContext())) {
            subContentView(rootView);
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }
        return rootView;
    }


    private void subContentView(View rootView) {

        gifLoader = rootView.findViewById(R.id.progressBar);
        errorTV = rootView.findViewById(R.id.errorTV);
        noDataLayoutGOn = rootView.findViewById(R.id.noDataLayoutGOn);

        playerId = KeyLog.playerId;
        requestQueue = Volley.newRequestQueue(getActivity());
        teamPlayList = new ArrayList<>();


        //Player Cover, Profile and Country Image and Name and Country
        ivPlayerCoverImg = rootView.findViewById(R.id.ivPlayerCoverImg);
        civProfileImg = rootView.findViewById(R.id.batTeamImg);
        // Picasso loads the image asynchronously into the circular view. The header values are
        // read from KeyLog at this moment, so KeyLog.playerImg, playerName and playerCountry must
        // be set before this fragment's view is created.
        Picasso.get().load(KeyLog.playerImg).into(civProfileImg);

        tvPlayerName = rootView.findViewById(R.id.tvPlayerName);
        tvPlayerName.setText(KeyLog.playerName);

        tvCountryPlayer = rootView.findViewById(R.id.tvCountryPlayer);
        tvCountryPlayer.setText(KeyLog.playerCountry);

        tvPlayerInfoHeader = rootView.findViewById(R.id.tvPlayerInfoHeader);
        tvBorn = rootView.findViewById(R.id.tvBorn);
        tvBirthPlace = rootView.findViewById(R.id.tvBarthPlace);
        tvRole = rootView.findViewById(R.id.tvRole);
        tvBattingStyle = rootView.findViewById(R.id.tvBattingStyle);
        tvBowlingStyle = rootView.findViewById(R.id.tvBowllingStyle);
        tvProfile = rootView.findViewById(R.id.tvProfile);
        tvTeams = rootView.findViewById(R.id.tvTeams);

        // Called last so that every TextView used by the response callback is already bound when a
        // response can arrive.
        parseFullPlayerDetails();

    }


    // Parse the json data from the API ------------------------------------------------------------------
    private void parseFullPlayerDetails() {
        String url = KeyLog.playerDetailsProfileLink;
        // The spinner is shown here and hidden in each of the three outcomes below: parsed, bad
        // JSON and network error.
        gifLoader.setVisibility(View.VISIBLE);

        // The POST body is the JSON object {"url": <profile link>}; the profile link is sent to
        // the HexKey.playerProfile endpoint rather than being fetched directly.
        JSONObject object = new JSONObject();
        try {
            object.put("url",url);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.playerProfile, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String born,birthPlace,role,battingStyle,bowlingStyle,team;
                try {

                    // Parse Personal Information data
                    JSONArray valueArray = response.getJSONArray("personal-info");
                    for (int i = 0; i < valueArray.length(); i++){
                        JSONObject jsonObject = valueArray.getJSONObject(i);

                        born = jsonObject.getString("born");
                        birthPlace = jsonObject.getString("birth_place");
                        role = jsonObject.getString("role");
                        battingStyle = jsonObject.getString("batting_style");
                        bowlingStyle = jsonObject.getString("bowing_style");
                        team = jsonObject.getString("team");

                        // Setting personal info data
                        tvBorn.setText(born);
                        tvBirthPlace.setText(birthPlace);
                        tvRole.setText(role);
                        tvBattingStyle.setText(battingStyle);
                        tvBowlingStyle.setText(bowlingStyle);
                        tvTeams.setText(team);
                    }


                    // Parse Full Profile
                    JSONArray fullValueArray = response.getJSONArray("full-profile");
                    for (int i = 0; i < fullValueArray.length(); i++) {
                        JSONObject jsonObject = fullValueArray.getJSONObject(i);
                        String fullProfile = jsonObject.getString("full_profile");
                        Spanned spanProfile = Html.fromHtml(fullProfile);
                        tvProfile.setText(spanProfile);
                    }


                    // Reached only when both arrays were parsed, so the content layout becomes
                    // visible only on full success.
                    noDataLayoutGOn.setVisibility(View.VISIBLE);
                    gifLoader.setVisibility(View.GONE);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // No message is set on this path, so errorTV shows whatever text it already
                    // holds.
                    errorTV.setVisibility(View.VISIBLE);
                    gifLoader.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gifLoader.setVisibility(View.GONE);
                noDataLayoutGOn.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                // The message stays null for any VolleyError subtype not tested below, and
                // setText(null) then shows empty text.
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
                // Returns an empty map, so the request carries no extra headers.
                HashMap<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Tagging with the fragment lets onDestroyView cancel exactly the requests made here.
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);

    } // End of Parse  Method

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled requests get no callbacks, so the listeners never touch destroyed views. stop
        // then halts this fragment's own queue, because a new queue is made each time the view is
        // built.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    // No Internet Method
    private void noInternetConnection(String title, String message){
        // The dialog is not cancelable, so the only way out is OK, which finishes the host
        // activity rather than just closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.show();
    }


}
