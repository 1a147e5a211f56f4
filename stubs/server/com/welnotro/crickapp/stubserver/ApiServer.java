// Stand-in for the app's data API server (the URLs in Support.HexKey), which cannot be had.
// A small JDK HttpServer on this machine that answers every HexKey endpoint from /api-data.json.
package com.welnotro.crickapp.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ApiServer {

    private static final String[] MEN = {"test", "odi", "t20"};
    private static final String[] WOMEN = {"odi", "t20"};

    private static HttpServer running;

    private final JsonObject data;
    private final long now;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    ApiServer(JsonObject data, long now) {
        this.data = data;
        this.now = now;
    }

    /** Starts one server per JVM on a free port, points "crickapp.api" at it and returns its base URL. */
    public static synchronized String startOnce() {
        if (running == null) {
            try {
                running = start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String base = "http://localhost:" + running.getAddress().getPort() + "/";
        System.setProperty("crickapp.api", base);
        return base;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("API stand-in at http://localhost:" + server.getAddress().getPort() + "/");
    }

    static HttpServer start(int port) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("/api-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        final ApiServer api = new ApiServer(data, System.currentTimeMillis() / 1000L);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("POST") && !method.equals("GET")) {
                throw new ApiError(405, "method not allowed");
            }
            answer = answer(ex.getRequestURI().getPath().substring(1), readBody(ex.getRequestBody()));
        } catch (ApiError e) {
            code = e.code;
            answer = obj("error", e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = obj("error", String.valueOf(e));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement body = JsonParser.parseString(text);
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // falls through to the 400 below
        }
        throw new ApiError(400, "malformed request body");
    }

    JsonObject answer(String endpoint, JsonObject body) {
        switch (endpoint) {
            case "homeLiveScore": return matchList("score", "live", "upcoming-soon");
            case "homeRecentMatch": return matchList("score", "finished");
            case "homeUpcomingMatch": return matchList("upcoming", "upcoming");
            case "homeNews": return homeNews();
            case "home_news_dtls": {
                JsonObject story = find(data.getAsJsonArray("home"), "link", need(body, "url"));
                JsonObject o = details(story);
                o.addProperty("big-image", str(story, "bigImage"));
                return o;
            }
            case "NEWS_URL": return newsList();
            case "NEWS_DETAILS": return details(find(data.getAsJsonArray("news"), "guid", need(body, "url")));
            case "liveScrDtls": return matchDetails(find(data.getAsJsonArray("matches"), "link", need(body, "url")));
            case "ptb01": return pointSeries();
            case "ptb02": return pointTable(tableSeries(need(body, "url")));
            case "ptb03": {
                JsonObject series = tableSeries(need(body, "url"));
                if (!series.has("groups")) {
                    throw new ApiError(404, "series has no groups");
                }
                JsonObject group = find(series.getAsJsonArray("groups"), "id", need(body, "count"));
                return with(new JsonObject(), "single", tableRows(group.getAsJsonArray("table")));
            }
            case "batting": return ranking("men", "batting", "batting", MEN);
            case "bowling": return ranking("men", "bowling", "bowling", MEN);
            case "allRounder": return ranking("men", "allRounder", "all-rounder", MEN);
            case "teams": return ranking("men", "teams", "teams", MEN);
            case "womanBatting": return ranking("women", "batting", "batting", WOMEN);
            case "womanBowling": return ranking("women", "bowling", "bowling", WOMEN);
            case "womanAllRounder": return ranking("women", "allRounder", "all-rounder", WOMEN);
            case "womanTeams": return ranking("women", "teams", "teams", WOMEN);
            case "playerProfile": return playerProfile(need(body, "url"));
            default: throw new ApiError(404, "unknown endpoint: " + endpoint);
        }
    }

    // ---- matches ----

    private JsonObject matchList(String key, String... states) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            String state = str(m, "state");
            for (String s : states) {
                if (s.equals(state)) {
                    rows.add(key.equals("upcoming") ? upcomingRow(m) : scoreRow(m));
                }
            }
        }
        return with(new JsonObject(), key, rows);
    }

    private JsonObject scoreRow(JsonObject m) {
        String link = str(m, "link");
        JsonObject o = obj("series", seriesTitle(m),
                "match-id", str(m, "state").equals("finished") ? link.replace("live", "scorecard") : link,
                "timestamp", String.valueOf(startAt(m)), "status", status(m), "vanue", str(m, "vanue"), "note", str(m, "note"));
        for (String t : new String[]{"t1", "t2"}) {
            JsonObject team = m.getAsJsonObject(t);
            o.add(t + "scr", obj(t + "Name", str(team, "name"), t + "Img", flag(team),
                    "score", str(team, "score"), "over", str(team, "over")));
        }
        return o;
    }

    private JsonObject upcomingRow(JsonObject m) {
        ZonedDateTime at = Instant.ofEpochSecond(startAt(m)).atZone(ZoneOffset.UTC);
        JsonObject t1 = m.getAsJsonObject("t1");
        JsonObject t2 = m.getAsJsonObject("t2");
        return obj("status", status(m), "day", format(at, "EEE, MMM dd"), "vanue", str(m, "vanue"),
                "subtitle", str(m, "subtitle"), "series_name", seriesTitle(m), "time", format(at, "HH:mm 'GMT'"),
                "localTime", format(at.withZoneSameInstant(ZoneId.systemDefault()), "hh:mm a"),
                "startat", String.valueOf(startAt(m)), "image1", flag(t1), "teamName1", str(t1, "name"),
                "image2", flag(t2), "teamName2", str(t2, "name"));
    }

    private JsonObject matchDetails(JsonObject m) {
        JsonObject t1 = m.getAsJsonObject("t1");
        JsonObject t2 = m.getAsJsonObject("t2");
        JsonObject card = m.has("card") ? m.getAsJsonObject("card") : new JsonObject();

        JsonObject sc = obj("title", str(t1, "name") + " vs " + str(t2, "name") + ", " + str(m, "subtitle"),
                "status", status(m), "image1", flag(t1), "shortName1", str(t1, "short"), "teamScore1", teamScore(t1),
                "image2", flag(t2), "shortName2", str(t2, "short"), "teamScore2", teamScore(t2),
                "status_note", str(m, "note"), "seriesName", seriesTitle(m));

        JsonArray batting = new JsonArray();
        for (JsonElement e : list(card, "bat")) {
            JsonArray b = e.getAsJsonArray();
            int runs = b.get(1).getAsInt();
            int balls = b.get(2).getAsInt();
            batting.add(obj("batsmen", b.get(0).getAsString(), "r", "" + runs, "b", "" + balls,
                    "4s", b.get(3).getAsString(), "6s", b.get(4).getAsString(),
                    "sr", fmt(balls == 0 ? 0 : runs * 100.0 / balls)));
        }
        JsonArray bowling = new JsonArray();
        for (JsonElement e : list(card, "bowl")) {
            JsonArray b = e.getAsJsonArray();
            String overs = b.get(1).getAsString();
            int runs = b.get(3).getAsInt();
            String[] ob = (overs + ".0").split("\\.");
            int balls = Integer.parseInt(ob[0]) * 6 + Integer.parseInt(ob[1]);
            bowling.add(obj("bowlerName", b.get(0).getAsString(), "o", overs, "m", b.get(2).getAsString(),
                    "r", "" + runs, "w", b.get(4).getAsString(), "econ", fmt(balls == 0 ? 0 : runs * 6.0 / balls)));
        }
        JsonArray comm = new JsonArray();
        for (JsonElement e : list(card, "comm")) {
            JsonArray c = e.getAsJsonArray();
            comm.add(obj("ovb", c.get(0).getAsString(), "score", c.get(1).getAsString(), "text", c.get(2).getAsString()));
        }
        JsonArray recent = new JsonArray();
        for (String ball : str(card, "recent").trim().split("\\s+")) {
            if (!ball.isEmpty()) {
                recent.add(obj("rcnt", ball));
            }
        }
        JsonObject basic = with(obj("current_partnership", str(card, "partnership")),
                "crr", card.has("crr") ? card.get("crr") : JsonNull.INSTANCE);

        JsonObject o = new JsonObject();
        o.add("scorecard", sc);
        o.add("batting", batting);
        o.add("bowlerling", bowling);
        o.add("basic_info", basic);
        o.add("commentaries_info", comm);
        o.add("recent_info", recent);
        o.add("matchDtls_info", obj("venue", str(m, "vanue"), "toss", str(m, "toss")));
        return o;
    }

    private String status(JsonObject m) {
        switch (str(m, "state")) {
            case "live": return "Live";
            case "upcoming-soon": return "Preview";
            case "finished": return "Complete";
            default: return "Upcoming";
        }
    }

    /**
     * Match times here come from the second at which the server was started plus each match's
     * startIn offset from the data file, not from fixed dates, so the fixture's matches stay
     * equally far ahead of or behind the clock on every run.
     */
    private long startAt(JsonObject m) {
        return now + m.get("startIn").getAsLong();
    }

    private String seriesTitle(JsonObject m) {
        return str(find(data.getAsJsonArray("series"), "id", str(m, "series")), "title");
    }

    private String flag(JsonObject team) {
        return str(data, "imageRoot") + "flags/" + str(team, "short").toLowerCase(Locale.ROOT) + ".png";
    }

    private static String teamScore(JsonObject team) {
        String score = str(team, "score");
        return score.isEmpty() ? "" : score + " (" + str(team, "over") + ")";
    }

    // ---- news ----

    private JsonObject homeNews() {
        JsonArray top = new JsonArray();
        JsonArray more = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray into = s.get("top").getAsBoolean() ? top : more;
            into.add(obj("sl_no", "" + (into.size() + 1), "mIntro", str(s, "kicker"), "link", str(s, "link"),
                    "image", str(s, "image"), "title", str(s, "title"), "intr", str(s, "intro"),
                    "date", str(s, "date"), "show", "1"));
        }
        return with(with(new JsonObject(), "topStores", top), "more", more);
    }

    private JsonObject newsList() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            rows.add(obj("title", str(n, "title"), "description", str(n, "description"), "image", str(n, "image"),
                    "guid", str(n, "guid"), "pubdate", str(n, "pubdate")));
        }
        return with(new JsonObject(), "espn_news", rows);
    }

    private static JsonObject details(JsonObject article) {
        JsonArray rows = new JsonArray();
        for (JsonElement p : list(article, "body")) {
            rows.add(obj("desc", p.getAsString()));
        }
        return with(new JsonObject(), "details", rows);
    }

    // ---- point tables ----

    private JsonObject pointSeries() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("table") || s.has("groups")) {
                rows.add(obj("id", str(s, "id"), "link", str(s, "link"), "title", str(s, "title")));
            }
        }
        return with(new JsonObject(), "point", rows);
    }

    private JsonObject tableSeries(String url) {
        JsonObject s = find(data.getAsJsonArray("series"), "link", url);
        if (!s.has("table") && !s.has("groups")) {
            throw new ApiError(404, "no point table for " + url);
        }
        return s;
    }

    private JsonObject pointTable(JsonObject s) {
        if (!s.has("groups")) {
            return with(obj("value", "1"), "single", tableRows(s.getAsJsonArray("table")));
        }
        JsonArray groups = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("groups")) {
            groups.add(obj("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
        }
        return with(obj("value", "0"), "group", groups);
    }

    /** Rows [team, won, lost, tied, nr, nrr]: played and points are worked out, then ordered by points and net run rate. */
    private static JsonArray tableRows(JsonArray table) {
        List<JsonArray> rows = new ArrayList<>();
        for (JsonElement e : table) {
            rows.add(e.getAsJsonArray());
        }
        rows.sort(Comparator.comparingInt(ApiServer::points).reversed()
                .thenComparing(Comparator.comparingDouble((JsonArray r) -> Double.parseDouble(r.get(5).getAsString())).reversed()));
        JsonArray out = new JsonArray();
        for (JsonArray r : rows) {
            int played = r.get(1).getAsInt() + r.get(2).getAsInt() + r.get(3).getAsInt() + r.get(4).getAsInt();
            out.add(obj("teamName", r.get(0).getAsString(), "mat", "" + played, "won", r.get(1).getAsString(),
                    "lost", r.get(2).getAsString(), "tied", r.get(3).getAsString(), "nr", r.get(4).getAsString(),
                    "pts", "" + points(r), "nnr", r.get(5).getAsString()));
        }
        return out;
    }

    private static int points(JsonArray r) {
        return 2 * r.get(1).getAsInt() + r.get(3).getAsInt() + r.get(4).getAsInt();
    }

    // ---- rankings and players ----

    /** One list of all formats in order, serials running from 1; index = first serial of each format; id = rank by rating. */
    private JsonObject ranking(String gender, String list, String key, String[] formats) {
        JsonObject lists = data.getAsJsonObject("rankings").getAsJsonObject(gender).getAsJsonObject(list);
        boolean teams = list.equals("teams");
        JsonArray index = new JsonArray();
        JsonArray rows = new JsonArray();
        int serial = 1;
        for (String format : formats) {
            index.add(obj("serial_id", "" + serial));
            List<JsonArray> entries = new ArrayList<>();
            for (JsonElement e : list(lists, format)) {
                entries.add(e.getAsJsonArray());
            }
            entries.sort(Comparator.comparingInt((JsonArray r) -> r.get(1).getAsInt()).reversed());
            int rank = 1;
            for (JsonArray r : entries) {
                if (teams) {
                    rows.add(obj("serial_id", "" + serial, "id", "" + rank, "team", r.get(0).getAsString(),
                            "rating", r.get(1).getAsString(), "point", r.get(2).getAsString()));
                } else {
                    String id = r.get(0).getAsString();
                    JsonObject p = player(id);
                    rows.add(obj("serial_id", "" + serial, "id", "" + rank, "image", playerImage(id, p),
                            "country", str(p, "country"), "name", str(p, "name"), "link", playerLink(id, p),
                            "rating", r.get(1).getAsString()));
                }
                serial++;
                rank++;
            }
        }
        return with(with(new JsonObject(), "index", index), key, rows);
    }

    private JsonObject player(String id) {
        JsonObject p = data.getAsJsonObject("players").getAsJsonObject(id);
        if (p == null) {
            throw new ApiError(404, "no player " + id);
        }
        return p;
    }

    private static String slug(JsonObject p) {
        return str(p, "name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static String playerLink(String id, JsonObject p) {
        return "/profiles/" + id + "/" + slug(p);
    }

    private static String playerImage(String id, JsonObject p) {
        return "a/img/v1/152x152/i1/c" + id + "/" + slug(p) + ".jpg";
    }

    private JsonObject playerProfile(String url) {
        for (String id : data.getAsJsonObject("players").keySet()) {
            JsonObject p = player(id);
            if (url.equals(str(data, "site") + playerLink(id, p))) {
                JsonArray info = new JsonArray();
                info.add(obj("born", str(p, "born"), "birth_place", str(p, "place"), "role", str(p, "role"),
                        "batting_style", str(p, "bat"), "bowing_style", str(p, "bowl"), "team", str(p, "teams")));
                JsonArray full = new JsonArray();
                full.add(obj("full_profile", str(p, "profile")));
                return with(with(new JsonObject(), "personal-info", info), "full-profile", full);
            }
        }
        throw new ApiError(404, "unknown url: " + url);
    }

    // ---- helpers ----

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "not found: " + key + " " + value);
    }

    private static String need(JsonObject body, String key) {
        if (!body.has(key) || !body.get(key).isJsonPrimitive()) {
            throw new ApiError(400, "missing " + key);
        }
        return body.get(key).getAsString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static String format(ZonedDateTime at, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(at);
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
