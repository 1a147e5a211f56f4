/*
 * Shows a list of news items fetched from a server as JSON and opens a detail screen for the
 * tapped one. onCreate sets up the preferences, the Volley queue, the progress HUD and an adapter
 * backed by mNewsItem, then calls cricketAllNews, which POSTs to HexKey.NEWS_URL, appends each
 * "espn_news" entry to the list and attaches the adapter. A tap bumps "CurrentClickCount" in
 * shared preferences, which DetailsNewsESPNActivity reads to decide on an interstitial ad, and
 * then passes the item's guid, image, pubdate and title to that screen. onDestroy cancels requests
 * tagged with this activity.
 */
package com.welnotro.crickapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welnotro.crickapp.Adapter.NewsAdapter;
import com.welnotro.crickapp.Model.NewsItem;
import com.welnotro.crickapp.Support.HexKey;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketNewsActivity extends AppCompatActivity {

    private RecyclerView rvNews;
    private NewsAdapter mNewsAdapter;
    /**
     * The adapter holds this same list instance, so the response handler fills it in place rather
     * than replacing it.
     */
    private ArrayList<NewsItem> mNewsItem;
    private KProgressHUD kpHUD;
    private RequestQueue mRequestQueue;

    /**
     * Same preferences file that DetailsNewsESPNActivity opens, so both screens share the click
     * counter.
     */
    public SharedPreferences cricZonePref;
    public SharedPreferences.Editor cricZonePrefEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket_news);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        cricZonePref = getSharedPreferences("com.welnotro.crickapp", MODE_PRIVATE);
        cricZonePrefEditor = cricZonePref.edit();

        mRequestQueue = Volley.newRequestQueue(CricketNewsActivity.this);

        rvNews = findViewById(R.id.rvNews);

        // The HUD is shown while the list request runs, and every response and error path in
        // cricketAllNews dismisses it.
        kpHUD = KProgressHUD.create(CricketNewsActivity.this).setBackgroundColor(getResources().getColor(R.color.black)) .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE) .setCancellable(true) .setAnimationSpeed(2) .setDimAmount(0.5f);

        mNewsItem = new ArrayList<>();
        mNewsAdapter = new NewsAdapter(CricketNewsActivity.this, mNewsItem, new NewsAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes mNewsItem, the list the adapter displays, so each field
                // comes from the tapped row.
                final String news_url = mNewsItem.get(position).getGuid();
                final String image = mNewsItem.get(position).getImage();
                final String date = mNewsItem.get(position).getPubdate();
                final String intro = mNewsItem.get(position).getTitle();
                goToNewsDetails(news_url, image, date, intro);

            }

        });


        // Only the layout manager is set here; the adapter is attached once the response has
        // filled the list.
        rvNews.setLayoutManager(new LinearLayoutManager(CricketNewsActivity.this));

        cricketAllNews();

    }

    private void goToNewsDetails(String url, String image, String date, String intro) {

        // The counter is written before the detail screen starts, so that screen's onCreate reads
        // the raised value.
        increaseClickCount();

        Intent intent = new Intent(CricketNewsActivity.this, DetailsNewsESPNActivity.class);
        intent.putExtra("news_url", url);
        intent.putExtra("image", image);
        intent.putExtra("date", date);
        intent.putExtra("intro", intro);
        startActivity(intent);

    }

    private void cricketAllNews() {
        kpHUD.show();

        // POST with no body; the reply must hold an "espn_news" array whose objects each carry the
        // five string fields, since getString throws JSONException when one is missing.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST , HexKey.NEWS_URL, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray all_news = response.getJSONArray("espn_news");
                    for (int i = 0; i < all_news.length(); i++){
                        JSONObject newsDataObject = all_news.getJSONObject(i);
                        String title = newsDataObject.getString("title");
                        String description = newsDataObject.getString("description");
                        String image = newsDataObject.getString("image");
                        String guid = newsDataObject.getString("guid");
                        String pubdate = newsDataObject.getString("pubdate");
                        mNewsItem.add(new NewsItem(title, description, image, guid, pubdate));
                    }

                    // Attaching the adapter here, after the loop, displays the whole list at once.
                    rvNews.setAdapter(mNewsAdapter);
                    kpHUD.dismiss();

                } catch (JSONException e) {
                    // Items parsed before a bad entry stay in the list, but the adapter is not
                    // attached on this path, so nothing is displayed.
                    e.printStackTrace();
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

        // The tag lets onDestroy cancel this request with cancelAll(this).
        request.setTag(this);
        mRequestQueue.add(request);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; its only button finishes the activity.
     */
    private void noInternetConnection(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }



    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute needs.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling tagged requests means Volley does not deliver their callbacks to this
        // destroyed activity.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
        super.onDestroy();
    }

    private void increaseClickCount() {

        // Defaults to 0 when the key is unset, so the first tap stores 1; apply writes
        // asynchronously.
        int currentClickCount = cricZonePref.getInt("CurrentClickCount", 0);
        currentClickCount = currentClickCount + 1;
        cricZonePrefEditor.putInt("CurrentClickCount", currentClickCount);
        cricZonePrefEditor.apply();

    }

}
