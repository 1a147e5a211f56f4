/*
 * Shows the live scorecard for one match. It posts the match URL and key to the score service,
 * then fills the header views and four RecyclerViews (batsmen, bowlers, recent, commentaries) from
 * the JSON reply. When KeyLog.isLive is set, a Handler loop fetches again every five seconds and a
 * swipe can fetch at once; otherwise one fetch runs and swipe is disabled. The timer, the swipe
 * listener and the reply handlers coordinate through the isAutoRefreshed, isSwiped and count
 * fields. Every request is tagged with the fragment, so a new fetch or the teardown of the view
 * cancels any that are still pending. bindViews must run before declareArrayListsAndAdapters, and
 * both must run before the first fetch.
 */
package com.welnotro.crickapp.Fragment.DtlsScore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.LiveScoreAdapters.LiveScoreBatsmenAdapter;
import com.welnotro.crickapp.Adapter.LiveScoreAdapters.LiveScoreBowlerAdapter;
import com.welnotro.crickapp.Adapter.LiveScoreAdapters.LiveScoreCommentariesAdapter;
import com.welnotro.crickapp.Adapter.LiveScoreAdapters.LiveScoreRecentAdapter;
import com.welnotro.crickapp.Model.LiveScore.BatsMenItems;
import com.welnotro.crickapp.Model.LiveScore.BowlerItems;
import com.welnotro.crickapp.Model.LiveScore.CommentariesItems;
import com.welnotro.crickapp.Model.LiveScore.RecentItems;
import com.welnotro.crickapp.R;
import com.welnotro.crickapp.Support.HexKey;
import com.welnotro.crickapp.Support.KeyLog;
import com.welnotro.crickapp.Support.NoInternet;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreFragment extends Fragment {
    private ImageView imageView1, imageView2;
    private RequestQueue requestQueue;
    private RecyclerView recyclerViewBatting, recyclerViewBowling, recyclerViewRecent, recyclerViewCommentaries;
    private LiveScoreBatsmenAdapter liveScoreBatsmenAdapter;
    private LiveScoreBowlerAdapter liveScoreBowlerAdapter;
    private LiveScoreRecentAdapter liveScoreRecentAdapter;
    private LiveScoreCommentariesAdapter liveScoreCommentariesAdapter;
    private ArrayList<BatsMenItems> batsMenItems;
    private ArrayList<BowlerItems> bowlerItems;
    private ArrayList<RecentItems> recentItems;
    private ArrayList<CommentariesItems> commentariesItems;
    private LinearLayout testingLinear, liveStatusView;
    private NestedScrollView mainScrollView;
    private View mView;
    private TextView textViewSeries, textViewCurrentPartnership, textViewCRR, textViewVenue, textViewToss, textViewWithoutLive;
    private TextView textViewStatus, textViewTeamName1, textViewTeamScore1, textViewTeamName2, textViewTeamScore2, textViewStatusNote;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * True only between a swipe and the next timer tick. While it is true, a fetch hides the
     * centre progress bar, because the swipe layout already shows its own spinner.
     */
    boolean isSwiped = false;
    /**
     * Copied once from KeyLog.isLive. It chooses between timer-plus-swipe mode and a single fetch,
     * and when false the live indicator is hidden after every successful parse.
     */
    private boolean isLive;
    private TextView recentTitle, commentariesTitle;
    /**
     * Gates timer fetches. A swipe or a non-"Live" status sets it false. A parsed "Live" response or
     * an error sets it back to true.
     */
    private boolean isAutoRefreshed = false;
    /**
     * Raised by one on each timer tick and each swipe, and never reset. At 0 (the first fetch, and
     * the only fetch in non-live mode) the content stays hidden until a reply arrives. Below 10,
     * replies still rewrite the team names and series name. Example: ticks run at 0.1 s, 5.1 s,
     * 10.1 s and so on, so count reaches 10 at the tenth tick, about 45 s in, and later replies
     * leave those three views alone.
     */
    private int count = 0;
    private boolean firstTimer = false;
    /**
     * Sent as the "url" field of every request body.
     */
    private String liveUrl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mView because bindViews and the response callbacks look their views
        // up from it.
        mView = inflater.inflate(R.layout.fragment_live_score, container, false);

        // Without a connection, no views are bound and no request is made. The dialog's only
        // button finishes the host activity.
        if (NoInternet.checkConnection(getContext())) {
            subContentView();
        } else {
            noInternetConnection(KeyLog.noInternetTitle, KeyLog.noInternetMessage);
        }

        return mView;
    }

    private void subContentView() {
        liveStatusView = mView.findViewById(R.id.liveStatusView);
        liveUrl = KeyLog.liveUrl;
        // A new queue is made for each created view, and onDestroyView cancels and stops it.
        requestQueue = Volley.newRequestQueue(getContext());
        bindViews();
        declareArrayListsAndAdapters();
        isLive = KeyLog.isLive;
        // Timer fetches start enabled only for a live match.
        isAutoRefreshed = isLive;

        if (isLive) {
            refreshing();
            Toast.makeText(getContext(), "Live Score will be Auto-Refreshed. Enjoy", Toast.LENGTH_LONG).show();
        } else {
            // Non-live mode loads once. With swipe disabled there is no way to reload inside this
            // fragment.
            swipeRefreshLayout.setEnabled(false);
            newLiveMatchRefresh();
        }
    }
    /**
     * Shared by the repeating runnable in refreshing and by onDestroy.
     */
    final Handler handler = new Handler();
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Cancels requests tagged with this fragment, so Volley delivers no reply to listeners
            // that would touch views that are gone.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    private void refreshing() {
        // The first tick runs after 100 ms, then the runnable reposts itself every 5000 ms. It
        // keeps ticking while isAutoRefreshed is false and only skips the fetch.
        handler.postDelayed(new Runnable() {
            public void run() {
                // A tick ends swipe mode, so the fetch below shows the centre progress bar again.
                isSwiped = false;
                if(isAutoRefreshed){
                    newLiveMatchRefresh();
                }
                // Incremented after the fetch call returns, so the first fetch still sees count as
                // 0 and hides the content.
                count++;
                handler.postDelayed(this, 5000);
            }
        }, 100);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isSwiped = true;
                count++;
                // Turning timer fetches off keeps the next tick from cancelling this request,
                // because newLiveMatchRefresh cancels all pending ones. The reply or error sets
                // the flag again.
                isAutoRefreshed = false;
                newLiveMatchRefresh();
            }
        });
    }

    /**
     * Each adapter is given the same list object that the field holds, so later clear and add
     * calls on these fields change what the adapter shows once it is notified. This needs the
     * recycler fields from bindViews.
     */
    private void declareArrayListsAndAdapters() {
        Context context = getContext();
        batsMenItems = new ArrayList<>();
        bowlerItems = new ArrayList<>();
        recentItems = new ArrayList<>();
        commentariesItems = new ArrayList<>();
        liveScoreBatsmenAdapter = new LiveScoreBatsmenAdapter(batsMenItems, context);
        liveScoreBowlerAdapter = new LiveScoreBowlerAdapter(bowlerItems, context);
        liveScoreRecentAdapter = new LiveScoreRecentAdapter(recentItems, context);
        liveScoreCommentariesAdapter = new LiveScoreCommentariesAdapter(commentariesItems, context);

        recyclerViewBatting.setHasFixedSize(true);
        recyclerViewBowling.setHasFixedSize(true);
        recyclerViewRecent.setHasFixedSize(true);
        recyclerViewCommentaries.setHasFixedSize(true);

        recyclerViewBatting.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewBowling.setLayoutManager(new LinearLayoutManager(context));
        // Recent items scroll horizontally; the other three lists are vertical.
        recyclerViewRecent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerViewCommentaries.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Only finds views in mView. Every later method assumes these fields are set.
     */
    private void bindViews() {
        textViewStatus = mView.findViewById(R.id.fragment_live_score_status);
        textViewTeamName1 = mView.findViewById(R.id.fragment_live_score_teamName1);
        textViewTeamScore1 = mView.findViewById(R.id.fragment_live_score_teamScore1);
        textViewTeamName2 = mView.findViewById(R.id.fragment_live_score_teamName2);
        textViewTeamScore2 = mView.findViewById(R.id.fragment_live_score_teamScore2);
        textViewStatusNote = mView.findViewById(R.id.fragment_live_score_status_note);
        imageView1 = mView.findViewById(R.id.fragment_live_score_image1);
        imageView2 = mView.findViewById(R.id.fragment_live_score_image2);
        recyclerViewBatting = mView.findViewById(R.id.fragment_live_score_batsmen_recyclerview);
        recyclerViewBowling = mView.findViewById(R.id.fragment_live_score_bowlering_recyclerview);
        recyclerViewRecent = mView.findViewById(R.id.fragment_live_score_recent_recyclerview);
        recyclerViewCommentaries = mView.findViewById(R.id.fragment_live_score_commentaries_recyclerview);
        textViewCurrentPartnership = mView.findViewById(R.id.fragment_live_score_current_partnership);
        textViewCRR = mView.findViewById(R.id.fragment_live_score_crr);
        textViewVenue = mView.findViewById(R.id.fragment_live_score_venue);
        textViewToss = mView.findViewById(R.id.fragment_live_score_toss);
        progressBar = mView.findViewById(R.id.progressBar);
        mainScrollView = mView.findViewById(R.id.fragment_live_score_main);
        textViewSeries = mView.findViewById(R.id.fragment_live_score_series_name);
        textViewWithoutLive = mView.findViewById(R.id.fragment_live_score_series_no_live);
        testingLinear = mView.findViewById(R.id.testingLinear);
        swipeRefreshLayout = mView.findViewById(R.id.fragment_live_score_refresh);
        recentTitle = mView.findViewById(R.id.fragment_live_score_recent_text);
        commentariesTitle = mView.findViewById(R.id.fragment_live_score_commentaries_text);
    }

    /**
     * Sends one POST and fills every section from its reply. It is called by the timer tick, by
     * the swipe listener, or once at start for a non-live match.
     */
    private void newLiveMatchRefresh() {
        // A request still pending is dropped, so only this one's response fills the lists.
        requestQueue.cancelAll(this);
        progressBar.setVisibility(View.VISIBLE);
        // These lists are emptied before sending, so the response rebuilds them, and their
        // adapters are told at once. recentItems is cleared inside the response instead.
        batsMenItems.clear();
        bowlerItems.clear();
        commentariesItems.clear();
        liveScoreBatsmenAdapter.notifyDataSetChanged();
        liveScoreBowlerAdapter.notifyDataSetChanged();
        liveScoreCommentariesAdapter.notifyDataSetChanged();
        // On the first fetch the whole content stays hidden behind the progress bar. Only a full
        // successful parse shows it, and the error path keeps it hidden.
        if (count == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        if (isSwiped) {
            progressBar.setVisibility(View.GONE);
        }
        // Returns when the fragment is detached. The lists are already cleared by this point and
        // no request is sent.
        if(getActivity() == null) {
            return;
        }
        // The body is {"url": liveUrl, "key": KeyLog.api_key}. A failed put is only logged, and
        // the request is still sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", liveUrl);
            jsonObject.put("key", KeyLog.api_key);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, HexKey.liveScrDtls, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Recent items are cleared only when a reply arrives, so the old ones stay on
                    // screen while the request is pending.
                    recentItems.clear();
                    liveScoreRecentAdapter.notifyDataSetChanged();
                    JSONObject scorecardObject = response.getJSONObject("scorecard");
                    String seriesNameVal = String.valueOf(Html.fromHtml(scorecardObject.getString("title")));
                    String status = scorecardObject.getString("status");
                    String image1 = scorecardObject.getString("image1");
                    String teamName1 = scorecardObject.getString("shortName1");
                    // Html.fromHtml turns markup in the score strings into plain display text.
                    String teamScore1 = String.valueOf(Html.fromHtml(scorecardObject.getString("teamScore1")));
                    String image2 = scorecardObject.getString("image2");
                    String teamName2 = scorecardObject.getString("shortName2");
                    String teamScore2 = String.valueOf(Html.fromHtml(scorecardObject.getString("teamScore2")));
                    String statusNote = scorecardObject.getString("status_note");
                    String seriesName = String.valueOf(Html.fromHtml(scorecardObject.getString("seriesName")));

                    if (count < 10) {
                        textViewTeamName1.setText(teamName1);
                        textViewTeamName2.setText(teamName2);
                        textViewSeries.setText(seriesName);
                    }
                    textViewStatus.setText(status);
                    // Checked again because the reply can arrive after the fragment is detached,
                    // when getContext gives nothing for Glide to use. The early return leaves the
                    // progress bar and the cleared lists as they are.
                    if (getActivity() == null) {
                        return;
                    }
                    Glide.with(getContext())
                            .load(image1)
                            .placeholder(R.drawable.flag)
                            .into(imageView1);

                    Glide.with(getContext())
                            .load(image2)
                            .placeholder(R.drawable.flag)
                            .into(imageView2);
                    textViewTeamScore1.setText(teamScore1);
                    textViewTeamScore2.setText(teamScore2);
                    textViewStatusNote.setText(statusNote);
                    textViewSeries.setSelected(true);

                    // Any status other than exactly "Live" shows the status text in place of the
                    // indicator and stops timer fetches. The same check runs again below, once the
                    // player arrays are known.
                    if (status.equals("Live")) {
                        liveStatusView.setVisibility(View.VISIBLE);
                        textViewWithoutLive.setText("");
                    } else {
                        liveStatusView.setVisibility(View.GONE);
                        textViewWithoutLive.setText(status);
                        isAutoRefreshed = false;
                    }
                    JSONArray jsonArray_batting = response.getJSONArray("batting");
                    for (int i = 0; i < jsonArray_batting.length(); i++) {
                        JSONObject jsonObject_batting_items = jsonArray_batting.getJSONObject(i);
                        String playerName = jsonObject_batting_items.getString("batsmen");
                        String runs = jsonObject_batting_items.getString("r");
                        String ball = jsonObject_batting_items.getString("b");
                        String four = jsonObject_batting_items.getString("4s");
                        String six = jsonObject_batting_items.getString("6s");
                        String strikeRate = jsonObject_batting_items.getString("sr");

                        batsMenItems.add(new BatsMenItems(playerName, runs, ball, four, six, strikeRate));
                    }
                    // An empty array still yields one row named "Player" with all zeros, so the
                    // batting table is never blank.
                    if (jsonArray_batting.length() == 0) {
                        batsMenItems.add(new BatsMenItems("Player", "0", "0", "0", "0", "0"));
                    }
                    recyclerViewBatting.setAdapter(liveScoreBatsmenAdapter);
                    liveScoreBatsmenAdapter.notifyDataSetChanged();

                    // The key "bowlerling" must match the server reply exactly, or parsing stops
                    // here with a JSONException.
                    JSONArray jsonArray_bowler = response.getJSONArray("bowlerling");
                    for (int i = 0; i < jsonArray_bowler.length(); i++) {
                        JSONObject jsonObject_bowler_items = jsonArray_bowler.getJSONObject(i);
                        String bowlerName = jsonObject_bowler_items.getString("bowlerName");
                        String o = jsonObject_bowler_items.getString("o");
                        String m = jsonObject_bowler_items.getString("m");
                        String r = jsonObject_bowler_items.getString("r");
                        String w = jsonObject_bowler_items.getString("w");
                        String econ = jsonObject_bowler_items.getString("econ");

                        bowlerItems.add(new BowlerItems(bowlerName, o, m, r, w, econ));
                    }
                    // Same placeholder rule as batting: one zero row when no bowlers came back.
                    if (jsonArray_bowler.length() == 0) {
                        bowlerItems.add(new BowlerItems("Player", "0", "0", "0", "0", "0"));
                    }
                    recyclerViewBowling.setAdapter(liveScoreBowlerAdapter);
                    liveScoreBowlerAdapter.notifyDataSetChanged();

                    // Checks the JSON lengths, not the list sizes, because placeholder rows were
                    // already added. When both arrays are empty, the indicator and the status text
                    // are both hidden; otherwise the status text is shown again.
                    if (jsonArray_batting.length() == 0 && jsonArray_bowler.length() == 0) {
                        liveStatusView.setVisibility(View.GONE);
                        textViewWithoutLive.setVisibility(View.GONE);
                    } else {
                        textViewWithoutLive.setVisibility(View.VISIBLE);
                        if (status.equals("Live")) {
                            liveStatusView.setVisibility(View.VISIBLE);
                            textViewWithoutLive.setText("");
                        } else {
                            liveStatusView.setVisibility(View.GONE);
                            textViewWithoutLive.setText(status);
                            isAutoRefreshed = false;
                        }
                    }

                    JSONObject jsonObject_basicInfo = response.getJSONObject("basic_info");
                    String current_partnership = jsonObject_basicInfo.getString("current_partnership");
                    String crr = jsonObject_basicInfo.getString("crr");

                    // Android's getString returns the text "null" for a JSON null. When the run
                    // rate is "null" or empty, the partnership is blanked too, even if it has a
                    // value.
                    if (crr.equals("null") || crr.isEmpty() || crr == null) {
                        textViewCurrentPartnership.setText("");
                        textViewCRR.setText("");
                    } else {
                        textViewCurrentPartnership.setText(current_partnership);
                        textViewCRR.setText(crr);
                    }

                    JSONArray jsonArray_commentaries = response.getJSONArray("commentaries_info");
                    for (int i = 0; i < jsonArray_commentaries.length(); i++) {
                        JSONObject jsonObject_commentaries_items = jsonArray_commentaries.getJSONObject(i);
                        String score = jsonObject_commentaries_items.getString("score");
                        String ovb = jsonObject_commentaries_items.getString("ovb");
                        String text = jsonObject_commentaries_items.getString("text");

                        commentariesItems.add(new CommentariesItems(score, ovb, text));
                    }
                    recyclerViewCommentaries.setAdapter(liveScoreCommentariesAdapter);
                    liveScoreCommentariesAdapter.notifyDataSetChanged();
                    // The commentaries heading is hidden when the reply has no items, since
                    // commentaries have no placeholder row.
                    if (commentariesItems.size() == 0) {
                        commentariesTitle.setVisibility(View.GONE);
                    } else {
                        commentariesTitle.setVisibility(View.VISIBLE);
                    }

                    JSONArray jsonArray_recent = response.getJSONArray("recent_info");
                    for (int i = 0; i < jsonArray_recent.length(); i++) {
                        JSONObject jsonObject_recent_items = jsonArray_recent.getJSONObject(i);
                        String recentShow = jsonObject_recent_items.getString("rcnt");

                        recentItems.add(new RecentItems(recentShow));
                    }
                    recyclerViewRecent.setAdapter(liveScoreRecentAdapter);
                    liveScoreRecentAdapter.notifyDataSetChanged();
                    // The recent heading is shown only when at least one "rcnt" entry arrived.
                    if (recentItems.size() == 0) {
                        recentTitle.setVisibility(View.GONE);
                    } else {
                        recentTitle.setVisibility(View.VISIBLE);
                    }

                    JSONObject jsonObject_matchDtls_Info = response.getJSONObject("matchDtls_info");
                    String venue = jsonObject_matchDtls_Info.getString("venue");
                    String toss = jsonObject_matchDtls_Info.getString("toss");

                    // Only the venue gets a "Venue: " prefix. The toss text is rendered from HTML
                    // as it is.
                    textViewVenue.setText("Venue: " + venue);
                    textViewToss.setText(Html.fromHtml(toss));

                    // This point is reached only when every expected key parsed. It stops the
                    // swipe spinner, reveals the content and re-enables timer fetches while the
                    // status is "Live".
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // A swipe had set this to false. It is set true again only for a "Live"
                    // status, so a finished match ends timer fetches while the timer keeps
                    // ticking.
                    isAutoRefreshed = status.equals("Live");
                    // For a match opened as not live, the indicator stays hidden even if the reply
                    // says "Live".
                    if (!isLive) {
                        liveStatusView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type ends parsing here. Views set before that point
                    // keep their new values, the swipe spinner stops, and timer fetches are
                    // re-enabled.
                    e.printStackTrace();
                    isAutoRefreshed = true;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getContext(), "Please try again. Thank you.", Toast.LENGTH_LONG).show();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                swipeRefreshLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                isAutoRefreshed = true;

            }
        });
        // The tag lets both the cancelAll at the start of each fetch and onDestroyView find this
        // request.
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);
    }

    /**
     * The dialog cannot be cancelled, so the user can only press OK, which finishes the host
     * activity.
     */
    private void noInternetConnection(String title, String message) {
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
