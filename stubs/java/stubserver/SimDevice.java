// Stand-in for one car device that the vendor's API server commands (/devices/cmd/exec/{identifier}/{cmd}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A simulated device: seed data from devices.json plus the state its commands change. Timed
 * actions (purify run, fan, buzzer, live feeds) are settled against the clock when read.
 */
final class SimDevice {
    static final long FAN_MS = 10 * 60 * 1000, BUZZ_MS = 30 * 1000, LIVE_MS = 60 * 1000;
    static final int VIDEO_PAGE = 6;
    static final List<String> CAMERAS = Arrays.asList("A", "B", "C", "D");

    final int id;
    final String identifier, code, model, versionName;
    final int versionCode;
    final boolean trial;
    final long purifyTime;
    final JsonObject readings;
    String license;
    int locationPrivacy, controlStatus, videoMode, wifiEnabled;
    String ssid, wifiPassword = "";
    Double lat, lng;
    Date locationTime = new Date(), purifyStart, lastStart, lastPurifyDate;
    long fanUntil, buzzUntil;
    final Map<String, Long> live = new HashMap<>();
    final List<JsonObject> videos = new ArrayList<>(), contacts = new ArrayList<>(),
            travels = new ArrayList<>(), events = new ArrayList<>();

    SimDevice(int id, JsonObject s) {
        this.id = id;
        identifier = s.get("identifier").getAsString();
        code = s.get("code").getAsString();
        model = s.get("model").getAsString();
        versionName = s.get("versionName").getAsString();
        versionCode = s.get("versionCode").getAsInt();
        license = s.get("license").getAsString();
        trial = s.has("trial") && s.get("trial").getAsBoolean();
        purifyTime = s.has("purifyTime") ? s.get("purifyTime").getAsLong() : 600;
        readings = s.has("status") ? s.getAsJsonObject("status") : new JsonObject();
        ssid = "GA-" + identifier.substring(identifier.length() - 4);
        if (s.has("location")) {
            lat = s.getAsJsonObject("location").get("lat").getAsDouble();
            lng = s.getAsJsonObject("location").get("lng").getAsDouble();
        }
        for (JsonElement v : array(s, "videos")) {
            videos.add(v.getAsJsonObject());
        }
        List<JsonObject> seeded = new ArrayList<>();
        array(s, "events").forEach(e -> seeded.add(e.getAsJsonObject()));
        // Oldest first, as each added event goes to the front.
        seeded.sort((a, b) -> Long.compare(b.get("minutesAgo").getAsLong(), a.get("minutesAgo").getAsLong()));
        for (JsonObject o : seeded) {
            long when = System.currentTimeMillis() - o.get("minutesAgo").getAsLong() * 60000;
            addEvent(o.get("type").getAsString(), o.get("message").getAsString(), new Date(when));
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Adds an event, newest first; returns its code. */
    String addEvent(String type, String message, Date date) {
        String eventCode = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        events.add(0, StubServer.obj("code", eventCode, "type", type, "message", message, "eventDate", date));
        return eventCode;
    }

    /** Ends a purify run whose duration has passed; a finished run leaves the air clean. */
    private void settle() {
        long now = System.currentTimeMillis();
        if (purifyStart != null && now >= purifyStart.getTime() + purifyTime * 1000) {
            lastPurifyDate = new Date(purifyStart.getTime() + purifyTime * 1000);
            purifyStart = null;
            readings.addProperty("airQuality", 0);
        }
        live.values().removeIf(until -> until <= now);
    }

    JsonObject status() {
        settle();
        long now = System.currentTimeMillis();
        JsonObject o = readings.deepCopy();
        o.addProperty("controlStatus", controlStatus);
        o.addProperty("videoMode", videoMode);
        o.addProperty("fanStatus", now < fanUntil ? 1 : 0);
        o.addProperty("alarmStatus", now < buzzUntil ? 1 : 0);
        o.addProperty("purifyStatus", purifyStart != null ? 1 : 0);
        o.add("lastPurifyDate", StubServer.tree(lastPurifyDate));
        return o;
    }

    JsonObject purifyInfo() {
        settle();
        boolean running = purifyStart != null;
        return StubServer.obj("isCompleted", running ? 0 : 1, "startDate", lastStart,
                "endDate", running ? null : lastPurifyDate, "lastCompletedDate", lastPurifyDate,
                "purifyTime", purifyTime);
    }

    JsonObject location() {
        return lat == null ? null : StubServer.obj("lat", lat, "lng", lng, "createTime", locationTime);
    }

    boolean isLive(String type) {
        settle();
        return live.containsKey(type);
    }

    JsonObject wifi() {
        return StubServer.obj("isWifiApEnabled", wifiEnabled, "ssid", ssid, "password", wifiPassword,
                "deviceId", id, "deviceIdentifier", identifier);
    }

    /** Runs one command with its params; the answer is a CmdResult (success, message, data). */
    JsonObject exec(String cmd, JsonObject p, StubServer server) throws Exception {
        long now = System.currentTimeMillis();
        settle();
        switch (cmd) {
            case "cmd.queryStatus":
                return StubServer.result(true, "ok", status());
            case "cmd.controlStatus": {
                int status = StubServer.num(p, "status", -1);
                if (status != 0 && status != 1) return StubServer.result(false, "Invalid control status", null);
                controlStatus = status;
                return StubServer.result(true, "Control status set", status());
            }
            case "cmd.videoMode": {
                int mode = StubServer.num(p, "videoMode", -1);
                if (mode != 0 && mode != 1) return StubServer.result(false, "Invalid video mode", null);
                videoMode = mode;
                return StubServer.result(true, "Video mode set", status());
            }
            case "cmd.startPurify":
                if (purifyStart != null) return StubServer.result(false, "Purification is already running", null);
                purifyStart = lastStart = new Date(now);
                return StubServer.result(true, "Purification started", purifyInfo());
            case "cmd.turnOnFan":
                fanUntil = now + FAN_MS;
                return StubServer.result(true, "Fan on", status());
            case "cmd.buzzer":
                buzzUntil = now + BUZZ_MS;
                return StubServer.result(true, "Buzzer sounding", status());
            case "cmd.startLive": {
                String type = StubServer.str(p, "type");
                if (!CAMERAS.contains(type)) return StubServer.result(false, "No such camera: " + type, null);
                live.put(type, now + LIVE_MS);
                return StubServer.result(true, "Live feed started", StubServer.obj("type", type));
            }
            case "cmd.liveStatus": {
                live.replaceAll((type, until) -> now + LIVE_MS);
                List<String> list = new ArrayList<>(live.keySet());
                list.sort(null);
                return StubServer.result(true, "ok", StubServer.obj("liveList", list));
            }
            case "cmd.remoteVideoList":
                return videoList(StubServer.str(p, "date"), server);
            case "cmd.uploadVideo": {
                String type = StubServer.str(p, "type"), name = StubServer.str(p, "name");
                for (JsonObject v : videos) {
                    if (v.get("type").getAsString().equals(type) && v.get("name").getAsString().equals(name)) {
                        server.files.put(videoKey(type, name), ("recorded video " + identifier + " " + type + " " + name
                                + " (" + v.get("size").getAsLong() + " bytes on the device)").getBytes("UTF-8"));
                        return StubServer.result(true, "Video uploaded", StubServer.obj("key", videoKey(type, name)));
                    }
                }
                return StubServer.result(false, "No such video on the device", null);
            }
            default:
                return StubServer.result(false, "Unknown command: " + cmd, null);
        }
    }

    String videoKey(String type, String name) {
        return "video/" + identifier + "/" + type + "/" + name;
    }

    /** Videos recorded at or before the date, newest first, one page; the list goes as a JSON string. */
    private JsonObject videoList(String date, StubServer server) {
        Date until;
        try {
            until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return StubServer.result(false, "Invalid date: " + date, null);
        }
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos) {
            String name = v.get("name").getAsString();
            try {
                if (!nameFormat.parse(name.substring(0, name.lastIndexOf('.'))).after(until)) {
                    JsonObject item = v.deepCopy();
                    item.addProperty("status", server.files.containsKey(videoKey(v.get("type").getAsString(), name)) ? 2 : 0);
                    found.add(item);
                }
            } catch (ParseException ignored) {
                // a name without a time is never listed
            }
        }
        found.sort((a, b) -> b.get("name").getAsString().compareTo(a.get("name").getAsString()));
        JsonArray page = new JsonArray();
        found.stream().limit(VIDEO_PAGE).forEach(page::add);
        return StubServer.result(true, "ok", StubServer.obj("data", page.toString()));
    }
}
