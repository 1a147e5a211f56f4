/*
 * Builds each data endpoint by appending a fixed path to a base read from a JVM system property,
 * with a built-in default when the property is unset. It also builds the JSON body of the home
 * requests. The constants are fixed when the class loads, so the property must be set before
 * HexKey is first touched.
 */
package com.welnotro.crickapp.Support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoint URLs of the data API. Each is the base URL (system property "crickapp.api") followed
 * by the member's name.
 */
public class HexKey {

    /**
     * Each path is appended with no separator, so the base must end in a slash; a base of "b/"
     * plus "teams" gives "b/teams".
     */
    private static final String BASE = System.getProperty("crickapp.api", "http://localhost:8080/");

    public static final String liveScrDtls = BASE + "liveScrDtls";
    public static final String playerProfile = BASE + "playerProfile";
    public static final String ptb01 = BASE + "ptb01";
    public static final String ptb02 = BASE + "ptb02";
    public static final String ptb03 = BASE + "ptb03";
    public static final String batting = BASE + "batting";
    public static final String bowling = BASE + "bowling";
    public static final String allRounder = BASE + "allRounder";
    public static final String teams = BASE + "teams";
    public static final String womanBatting = BASE + "womanBatting";
    public static final String womanBowling = BASE + "womanBowling";
    public static final String womanAllRounder = BASE + "womanAllRounder";
    public static final String womanTeams = BASE + "womanTeams";
    public static final String NEWS_URL = BASE + "NEWS_URL";
    public static final String NEWS_DETAILS = BASE + "NEWS_DETAILS";
    public static final String home_news_dtls = BASE + "home_news_dtls";

    /**
     * These build a new string on each call but always yield the same value, since BASE is final.
     */
    public static String homeLiveScore() {
        return BASE + "homeLiveScore";
    }

    public static String homeNews() {
        return BASE + "homeNews";
    }

    public static String homeRecentMatch() {
        return BASE + "homeRecentMatch";
    }

    public static String homeUpcomingMatch() {
        return BASE + "homeUpcomingMatch";
    }

    /**
     * The POST body of the home requests: {"key": apiKey}.
     */
    public static JSONObject keyRequestBody(String apiKey) {
        JSONObject body = new JSONObject();
        try {
            body.put("key", apiKey);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the body is returned as it stands, so
            // callers always receive a non-null object.
            e.printStackTrace();
        }
        return body;
    }
}
