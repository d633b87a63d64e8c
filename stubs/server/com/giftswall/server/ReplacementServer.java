// Replacement for the servers that cannot be had here: the SeldaRa API (under /seldara/), the media it serves
// (/media/) and the app's own server (/app/). It answers from what it holds and records what it is told.
package com.giftswall.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ReplacementServer extends Dispatcher {
    /** The port that the app's string resources name. */
    public static final int PORT = 18089;
    private static MockWebServer server;
    private static final Gson gson = new Gson();

    public volatile boolean enabled = true;
    public volatile boolean showSkipButton = true;
    /** The cache list: each item as the API gives it. */
    public final List<Map<String, Object>> cacheItems = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Offer completions waiting for a salt: the progress each carries. */
    public final Map<String, Integer> completions = new ConcurrentHashMap<>();
    /** What the SDK reported: "click 3", "videoplay 3", "videocomplete 3". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Every request to the SeldaRa API, as it came. */
    public final List<HttpUrl> apiRequests = new CopyOnWriteArrayList<>();
    /** The app's track events of each user, as JSON. */
    public final Map<String, String> trackEvents = new ConcurrentHashMap<>();
    /** The users whose share was rewarded. */
    public final List<String> shareRewards = new CopyOnWriteArrayList<>();

    /** Starts the server once for the process; each call hands it a new, empty state. */
    public static synchronized ReplacementServer start() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), PORT);
        }
        ReplacementServer state = new ReplacementServer();
        server.setDispatcher(state);
        return state;
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    public String addMedia(String name, String content) {
        media.put("/media/" + name, content.getBytes());
        return url("/media/" + name);
    }

    public void addCacheItem(long id, String videoUrl, String overlayUrl, String endcardUrl, boolean rewarded) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        item.put("videoUrl", videoUrl);
        item.put("overlayUrl", overlayUrl);
        item.put("endcardUrl", endcardUrl);
        item.put("clickUrl", url("/offer/" + id));
        item.put("exitButtonDelay", 5);
        item.put("rewarded", rewarded);
        cacheItems.add(item);
    }

    private static MockResponse data(Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", "ok");
        body.put("data", data);
        return new MockResponse().setBody(gson.toJson(body));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (media.containsKey(path)) {
            return new MockResponse().setBody(new Buffer().write(media.get(path)));
        }
        String user = url.queryParameter("user");
        if (path.equals("/app/trackevents")) {
            if ("POST".equals(request.getMethod())) {
                trackEvents.put(user, request.getBody().readUtf8());
            }
            return new MockResponse().setBody(trackEvents.containsKey(user) ? trackEvents.get(user) : "{}");
        }
        if (path.equals("/app/sharereward")) {
            shareRewards.add(user);
            return new MockResponse();
        }
        if (!path.startsWith("/seldara/")) {
            return new MockResponse().setResponseCode(404);
        }
        apiRequests.add(url);
        String name = path.substring("/seldara/".length());
        switch (name) {
            case "session":
                JsonObject session = new JsonObject();
                session.addProperty("enabled", enabled);
                session.addProperty("showSkipButton", showSkipButton);
                return data(session);
            case "cache":
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> item : cacheItems) {
                    String kind = (Boolean) item.get("rewarded") ? "rewarded" : "standard";
                    if (Boolean.parseBoolean(url.queryParameter(kind))) {
                        items.add(item);
                    }
                }
                return data(items);
            case "statuscheck":
                List<String> ids = new ArrayList<>();
                for (Map<String, Object> item : cacheItems) {
                    ids.add(String.valueOf(item.get("id")));
                }
                return data(ids.containsAll(List.of(url.queryParameter("ids").split(","))));
            case "click":
            case "videoplay":
            case "videocomplete":
                reports.add(name + " " + url.queryParameter("cid"));
                return new MockResponse();
            case "checkforoffercompletion":
                Integer progress = completions.remove(url.queryParameter("salt"));
                return data(progress == null ? null : Map.of("progress", progress));
            case "wall":
                return new MockResponse().setBody("<html><body>Offers for " + url.queryParameter("userid") + "</body></html>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }
}
