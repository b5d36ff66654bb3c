/*
 * Stand-in for the app's own HTTP/JSON server (the backend behind URLs.URL_PREFIX), which can't be
 * had. A small JDK HttpServer on 127.0.0.1 that keeps users, friendships, like requests and
 * pictures in memory, loaded from data.json beside this file at each start and reset, and answers
 * each endpoint that the app calls in the form that the app reads: the envelope
 * {"Code":int,"Value":...} (101 = success), a "get" as a POST with an empty body and its parameters
 * in the query, updates as form posts (query and form parameters are merged), pictures as
 * application/octet-stream (404 when there is none), scaled to the nWidth/nHeight asked for.
 * It also stands for Facebook's picture host (graph.facebook.com, named by the system property
 * facebook.graph): /graph/<pageId>/picture answers a small solid PNG for the liked page.
 * Run alone: java -cp target/classes:<android-all jar> stubserver.ReplacementServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through the single synchronized handle. It merges query and form parameters
 * into one map, or takes the bytes of an upload from a multipart body, and records when the
 * nOwnUserId member was last active. It answers help pages and graph pictures itself and passes
 * everything else to answer, which returns an envelope, picture bytes or null. answer first
 * applies each UPDATES row whose path matches, so /User/SyncFBLikedPage stores both the liked
 * pages and the friend count from one post, and then picks the remaining endpoints by path. All
 * state sits in fields that reset rebuilds, and handle and the public accessors lock the same
 * server object.
 */
public class ReplacementServer implements HttpHandler {

    /** Folder of data.json and help/, relative to the project folder unless set. */
    private static final String DIR = System.getProperty("stubserver.dir", "stubs/stubserver");

    /** Form parameter, objUserInfo key, kind (s text, b boolean, i number, d date, q answers). */
    private static final String[][] CREATE = {
            {"strUserName", "UserName", "s"}, {"bDobShow", "DobShow", "b"}, {"bGender", "Gender", "b"},
            {"nNoOfFBFriends", "NoOfFBFriends", "i"}, {"nCityId", "CityId", "i"}, {"nLiveInId", "LiveInId", "i"},
            {"dDob", "Dob", "d"}, {"strUserQuestions", "objUserQuestions", "q"}};
    /** Path, then as above; a list kind names its item key and the separator it is posted with. */
    private static final String[][] UPDATES = {
            {"/User/UpdateInfoName", "strUserName", "UserName", "s"},
            {"/User/UpdateUserStausDesc", "strUserStatus", "UserStatusDesc", "s"},
            {"/User/UpdateUserSearchId", "strSearchId", "SearchId", "s"},
            {"/User/UpdateUserAboutMe", "strAboutMe", "AboutMe", "s"},
            {"/User/UpdateGender", "bGender", "Gender", "b"},
            {"/User/UpdateDobShow", "bIsDobShow", "DobShow", "b"},
            {"/User/UpdateDateOfBirth", "dDoB", "Dob", "d"},
            {"/User/UpdateLiveIn", "nLiveInId", "LiveInId", "i"},
            {"/User/UpdateCity", "nCityId", "CityId", "i"},
            {"/User/UpdateUserNationality", "nNationalityId", "NationalityId", "i"},
            {"/User/UpdateOccupationId", "nOccupationId", "OccupationId", "i"},
            {"/User/UpdateUserQuestions", "strUserQuestions", "objUserQuestions", "q"},
            {"/User/UpdateUserLanguages", "strUserLanguages", "objUserLanguages", "UserLanguage", "\\|\\|"},
            {"/User/UpdateUserInterests", "strUserInterests", "objUserInterests", "UserInterest", "\\|\\|"},
            {"/User/SyncFBLikedPage", "strPages", "objUserFBLikedPages", "UserLikedPage", ","},
            {"/User/SyncFBLikedPage", "nNoOfFBFriends", "NoOfFBFriends", "i"}};

    private final HttpServer http;
    private JSONObject data;
    private String requiredUpdateUrl;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final List<String[]> friends = new ArrayList<String[]>();
    private final List<String[]> requests = new ArrayList<String[]>(); // {from, to}
    private final Map<String, byte[]> profilePics = new HashMap<String, byte[]>();
    private final Map<String, LinkedHashMap<String, byte[]>> galleries = new HashMap<String, LinkedHashMap<String, byte[]>>();
    private final Map<String, byte[]> messagePics = new HashMap<String, byte[]>();
    private final Map<String, Long> lastActive = new HashMap<String, Long>();
    private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    private int nextKey;

    private ReplacementServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static ReplacementServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- state, also for tests

    /** Lays the state anew from data.json. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(read(new FileInputStream(new File(DIR, "data.json"))), "UTF-8"));
            users.clear(); friends.clear(); requests.clear(); profilePics.clear(); galleries.clear();
            messagePics.clear(); lastActive.clear(); devices.clear();
            nextKey = 1;
            requiredUpdateUrl = data.isNull("requiredUpdateUrl") ? null : data.getString("requiredUpdateUrl");
            JSONObject members = data.getJSONObject("members");
            for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject u = new JSONObject(members.getJSONObject(id).toString());
                JSONObject info = u.getJSONObject("objUserInfo");
                info.put("Dob", date(info.getString("Dob")));
                if (u.has("picColor")) {
                    profilePics.put(id, solidPng(u.getString("picColor")));
                }
                JSONArray gallery = u.optJSONArray("gallery");
                for (int i = 0; gallery != null && i < gallery.length(); i++) {
                    gallery(id).put(Integer.toString(nextKey++), solidPng(gallery.getString(i)));
                }
                lastActive.put(id, now() - u.optLong("lastActiveMinutesAgo") * 60000L);
                u.remove("picColor");
                u.remove("gallery");
                u.remove("lastActiveMinutesAgo");
                users.put(id, u);
            }
            pairs(data.getJSONArray("friends"), friends);
            pairs(data.getJSONArray("requests"), requests);
        } catch (Exception e) {
            throw new RuntimeException("cannot load " + new File(DIR, "data.json").getAbsolutePath(), e);
        }
    }

    /** The live user object (the sections that User/Get returns), or null. */
    public synchronized JSONObject user(String id) {
        return users.get(id);
    }

    public synchronized boolean areFriends(String a, String b) {
        return find(friends, a, b) >= 0 || find(friends, b, a) >= 0;
    }

    public synchronized boolean hasRequest(String from, String to) {
        return find(requests, from, to) >= 0;
    }

    /** Makes AppVersion/IsRequiredUpdate ask for an update at the url; null = no update. */
    public synchronized void setRequiredUpdate(String url) {
        requiredUpdateUrl = url;
    }

    /** The uploaded profile picture as stored, or null. */
    public synchronized byte[] profilePicture(String id) {
        return profilePics.get(id);
    }

    /** The member's gallery ids in upload order. */
    public synchronized List<String> galleryIds(String id) {
        return new ArrayList<String>(gallery(id).keySet());
    }

    /** The device last told by User/AddOrUpdateUserDevice (strDeviceId, strLanguage, nPlatform), or null. */
    public synchronized JSONObject device(String id) {
        return devices.get(id);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            params(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] upload = null;
            if (path.equals("/Image/UploadProfilePic") || path.equals("/Image/AddGallery")
                    || path.equals("/Image/UploadMessagePic")) {
                upload = type.startsWith("multipart/form-data") ? multipart(body, type, p) : body;
            } else {
                params(new String(body, "UTF-8"), p);
            }
            // picture loads carry the pictured member as nOwnUserId (the viewer fetches them), so they don't count
            if (p.containsKey("nOwnUserId") && !path.startsWith("/Image/Load")) {
                lastActive.put(p.get("nOwnUserId"), now());
            }
            if (path.matches("/help/[a-z]+\\.html")) {
                File page = new File(DIR, path.substring(1));
                if (page.isFile()) {
                    send(ex, 200, "text/html; charset=utf-8", read(new FileInputStream(page)));
                } else {
                    send(ex, 404, "text/plain", "no page".getBytes());
                }
                return;
            }
            if (path.matches("/graph/[^/]+/picture")) {
                // Every liked page gets a 64x64 PNG of one colour, taken from the low 24 bits of
                // the path's hash, so a page shows the same colour on every request; Facebook's
                // picture host instead returns the page's own profile picture.
                send(ex, 200, "application/octet-stream", solidPng(String.format("#%06x", path.hashCode() & 0xffffff)));
                return;
            }
            Object reply = answer(path, p, upload);
            if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", scale((byte[]) reply, p.get("nWidth"), p.get("nHeight")));
            } else if (reply == null && path.startsWith("/Image/Load")) {
                send(ex, 404, "text/plain", "no picture".getBytes());
            } else if (reply == null) {
                System.err.println("ReplacementServer: no endpoint " + path);
                send(ex, 404, "application/json", json(envelope(404, "no endpoint " + path)));
            } else {
                send(ex, upload != null && upload.length == 0 ? 400 : 200, "application/json; charset=utf-8",
                        json((JSONObject) reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(envelope(500, String.valueOf(e))));
        }
    }

    /** The reply to one endpoint: a JSONObject envelope, picture bytes, or null (no such endpoint/picture). */
    private Object answer(String path, Map<String, String> p, byte[] upload) throws JSONException {
        String id = p.get("nUserId");
        String other = p.get("nFriendId");
        JSONObject u = id == null ? null : users.get(id);
        for (String[] row : UPDATES) {
            if (row[0].equals(path)) {
                if (u == null) {
                    return envelope(201, false);
                }
                set(u, p, Arrays.copyOfRange(row, 1, row.length));
            }
        }
        if (path.startsWith("/User/Update") || path.equals("/User/SyncFBLikedPage")) {
            return envelope(101, true);
        }
        switch (path) {
            case "/AppVersion/IsRequiredUpdate":
                return envelope(101, new JSONObject().put("bIsRequiredUpdate", requiredUpdateUrl != null)
                        .put("strUrl", requiredUpdateUrl == null ? "" : requiredUpdateUrl));
            case "/User/IsUserExists":
                return envelope(101, u != null);
            case "/User/Create":
                if (u == null) {
                    u = new JSONObject(data.getJSONObject("newUser").toString());
                    JSONObject info = u.getJSONObject("objUserInfo");
                    info.put("Dob", date(info.getString("Dob")));
                    int qb = 5000;
                    for (JSONObject each : users.values()) {
                        qb = Math.max(qb, each.getJSONObject("objUserMasterBean").optInt("QBId"));
                    }
                    u.getJSONObject("objUserMasterBean").put("QBId", qb + 1);
                    users.put(id, u);
                }
                for (String[] row : CREATE) {
                    set(u, p, row);
                }
                return envelope(101, new JSONObject().put("nUserId", id)
                        .put("QBId", u.getJSONObject("objUserMasterBean").get("QBId")));
            case "/User/Get":
                return u == null ? envelope(201, JSONObject.NULL) : envelope(101, userValue(u, p.get("nType")));
            case "/User/Recommends": {
                List<String> others = new ArrayList<String>(users.keySet());
                others.remove(id);
                int per = number(p.get("nNoOfRecordPerPage"), 5);
                int from = Math.min(others.size(), number(p.get("nPageNo"), 0) * per);
                return envelope(101, new JSONObject().put("Recommends",
                        new JSONArray(others.subList(from, Math.min(others.size(), from + per)))));
            }
            case "/User/SearchByUserId": {
                JSONArray found = new JSONArray();
                String wanted = String.valueOf(p.get("strSearchId")).trim().toLowerCase();
                for (Map.Entry<String, JSONObject> e : users.entrySet()) {
                    String searchId = e.getValue().getJSONObject("objUserInfo").optString("SearchId").toLowerCase();
                    if (!e.getKey().equals(id) && !searchId.isEmpty() && searchId.contains(wanted)) {
                        found.put(e.getKey());
                    }
                }
                return envelope(101, found);
            }
            case "/User/GetMark":
                return envelope(101, mark(u, users.get(p.get("nOwnUserId"))));
            case "/User/GetLastActive": {
                Long time = lastActive.get(id);
                return envelope(101, new SimpleDateFormat("yyyyMMdd HHmmss")
                        .format(new Date(time == null ? now() : time)));
            }
            case "/User/AddOrUpdateUserDevice":
                devices.put(id, new JSONObject().put("strDeviceId", p.get("strDeviceId"))
                        .put("strLanguage", p.get("strLanguage")).put("nPlatform", p.get("nPlatform")));
                return envelope(101, true);
            case "/User/DeleteUserDevice":
                devices.remove(id);
                return envelope(101, true);
            case "/LiveIn/Get": {
                JSONArray regions = new JSONArray(data.getJSONArray("regions").toString());
                for (int i = 0; i < regions.length(); i++) {
                    regions.getJSONObject(i).remove("cities");
                }
                return envelope(101, regions);
            }
            case "/City/Get": {
                JSONArray regions = data.getJSONArray("regions");
                for (int i = 0; i < regions.length(); i++) {
                    if (regions.getJSONObject(i).getString("Id").equals(p.get("nLiveInId"))) {
                        return envelope(101, regions.getJSONObject(i).getJSONArray("cities"));
                    }
                }
                return envelope(101, new JSONArray());
            }
            case "/Nationality/Get":
                return envelope(101, data.getJSONArray("nationalities"));
            case "/Occupation/Get":
                return envelope(101, data.getJSONArray("occupations"));
            case "/Education/Get":
                return envelope(101, data.getJSONArray("educations"));
            case "/Question/Get":
                return envelope(101, data.getJSONArray("questions"));
            case "/Friend/GetFriends": {
                JSONArray ids = new JSONArray();
                for (String[] f : friends) {
                    if (f[0].equals(id) || f[1].equals(id)) {
                        ids.put(f[0].equals(id) ? f[1] : f[0]);
                    }
                }
                return envelope(101, ids);
            }
            case "/Friend/GetIncomingRequest":
            case "/Friend/GetOutgoingRequest":
            case "/Friend/GetInOutRequest": {
                JSONArray ids = new JSONArray();
                for (int in = 1; in >= 0; in--) {
                    if (path.contains(in == 1 ? "Outgoing" : "Incoming")) {
                        continue;
                    }
                    for (String[] r : requests) {
                        if (r[in].equals(id)) {
                            String who = r[1 - in];
                            ids.put(path.contains("InOut") ? new JSONObject().put("nUserId", who).put("bIsIn", in == 1) : who);
                        }
                    }
                }
                return envelope(101, ids);
            }
            case "/Friend/MakeFriendRequest": {
                if (u == null || !users.containsKey(other)) {
                    return envelope(201, false);
                }
                JSONObject master = u.getJSONObject("objUserMasterBean");
                if (!hasRequest(id, other)) {
                    if (master.getInt("LikeLeft") <= 0) {
                        return envelope(301, false);
                    }
                    master.put("LikeLeft", master.getInt("LikeLeft") - 1);
                    JSONObject target = users.get(other).getJSONObject("objUserMasterBean");
                    target.put("ReceivedLikeRequest", target.getInt("ReceivedLikeRequest") + 1);
                    requests.add(new String[]{id, other});
                }
                return envelope(101, true);
            }
            case "/Friend/AcceptFriend":
                remove(requests, other, id);
                remove(requests, id, other);
                if (!areFriends(id, other)) {
                    friends.add(new String[]{id, other});
                }
                return envelope(101, true);
            case "/Friend/DeleteFriends":
                remove(friends, id, other);
                remove(friends, other, id);
                return envelope(101, true);
            case "/Image/UploadProfilePic":
                if (upload.length > 0) {
                    profilePics.put(id, upload);
                }
                return envelope(upload.length > 0 ? 101 : 102, upload.length > 0);
            case "/Image/LoadProfilePic":
                return profilePics.get(id);
            case "/Image/AddGallery": {
                String galleryId = Integer.toString(nextKey++);
                if (upload.length > 0) {
                    gallery(id).put(galleryId, upload);
                }
                return envelope(upload.length > 0 ? 101 : 102, new JSONObject().put("UserGalleryId", galleryId));
            }
            case "/Image/GetGallerys": {
                JSONArray list = new JSONArray();
                for (String galleryId : gallery(id).keySet()) {
                    list.put(new JSONObject().put("UserGalleryId", galleryId));
                }
                return envelope(101, list);
            }
            case "/Image/LoadGallery":
                return gallery(id).get(p.get("nGalleryId"));
            case "/Image/DeleteGallery":
                return envelope(gallery(id).remove(p.get("nGalleryId")) != null ? 101 : 201, true);
            case "/Image/UploadMessagePic": {
                String key = "pic" + nextKey++;
                if (upload.length > 0) {
                    messagePics.put(key, upload);
                }
                return envelope(upload.length > 0 ? 101 : 102, key);
            }
            case "/Image/LoadMessagePic":
                return messagePics.get(p.get("strKey"));
            default:
                return null;
        }
    }

    /** User/Get's Value: the sections that the nType bits ask for (Constants.GET_USER_TYPE_*), all when 0 or absent. */
    private JSONObject userValue(JSONObject u, String nType) throws JSONException {
        int type = number(nType, 0) == 0 ? 255 : number(nType, 0);
        String[] sections = {"objUserMasterBean", "objUserInfo", "objUserQuestions", "objUserFBLikedPages",
                "objUserInterests", "objUserLanguages", "objHoroscope", "nHeight"};
        JSONObject value = new JSONObject();
        for (int bit = 0; bit < sections.length; bit++) {
            if ((type & (1 << bit)) != 0) {
                value.put(sections[bit], bit == 6 ? horoscope(u) : u.get(sections[bit]));
            }
        }
        return value;
    }

    /** Sets one posted value: {param, key, kind} into objUserInfo, or a list/answers into the user. */
    private void set(JSONObject u, Map<String, String> p, String[] row) throws JSONException {
        String v = p.get(row[0]);
        if (v == null) {
            return;
        }
        JSONObject info = u.getJSONObject("objUserInfo");
        if (row.length == 4) {
            JSONArray list = new JSONArray();
            for (String item : v.split(row[3])) {
                if (!item.trim().isEmpty()) {
                    list.put(new JSONObject().put(row[2], item.trim()));
                }
            }
            u.put(row[1], list);
        } else if (row[2].equals("q")) {
            u.put(row[1], answers(v));
        } else if (row[2].equals("b")) {
            info.put(row[1], v.equals("1") || Boolean.parseBoolean(v.trim()));
        } else if (row[2].equals("i")) {
            info.put(row[1], number(v, 0));
        } else if (row[2].equals("d")) {
            info.put(row[1], date(v));
        } else {
            info.put(row[1], v);
        }
    }

    /** strUserQuestions: a JSON array, or answers joined by "||" in question order. */
    private static JSONArray answers(String v) throws JSONException {
        JSONArray result = new JSONArray();
        if (v.trim().startsWith("[")) {
            JSONArray given = new JSONArray(v);
            for (int i = 0; i < given.length(); i++) {
                JSONObject a = given.optJSONObject(i);
                result.put(a != null ? a.put("IsShow", a.optBoolean("IsShow", true))
                        : new JSONObject().put("Answer", given.getString(i)).put("IsShow", true));
            }
        } else {
            for (String a : v.split("\\|\\|")) {
                if (!a.isEmpty()) {
                    result.put(new JSONObject().put("Answer", a).put("IsShow", true));
                }
            }
        }
        return result;
    }

    /** Match of two members' answers, 0..1: 1 minus the mean distance of their numbers, position by position. */
    private double mark(JSONObject a, JSONObject b) throws JSONException {
        if (a == null || b == null) {
            return 0;
        }
        List<Double> x = numbers(a), y = numbers(b);
        int n = Math.min(x.size(), y.size());
        double distance = 0;
        for (int i = 0; i < n; i++) {
            distance += Math.min(1, Math.abs(x.get(i) - y.get(i)) / data.optDouble("answerMax", 100));
        }
        return n == 0 ? 0 : Math.round((1 - distance / n) * 100) / 100.0;
    }

    private static List<Double> numbers(JSONObject u) throws JSONException {
        List<Double> result = new ArrayList<Double>();
        JSONArray answers = u.getJSONArray("objUserQuestions");
        for (int i = 0; i < answers.length(); i++) {
            Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(answers.getJSONObject(i).optString("Answer"));
            while (m.find()) {
                result.add(Double.parseDouble(m.group()));
            }
        }
        return result;
    }

    /** objHoroscope from the birthday: the sign whose From (MM-dd) is the latest not after it. */
    private JSONObject horoscope(JSONObject u) throws JSONException {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(u.getJSONObject("objUserInfo").getString("Dob").replaceAll("[^-0-9]", "")));
        String day = String.format("%02d-%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        JSONArray signs = data.getJSONArray("horoscopes");
        JSONObject best = null, last = null;
        for (int i = 0; i < signs.length(); i++) {
            JSONObject s = signs.getJSONObject(i);
            String from = s.getString("From");
            if (from.compareTo(day) <= 0 && (best == null || from.compareTo(best.getString("From")) > 0)) {
                best = s;
            }
            if (last == null || from.compareTo(last.getString("From")) > 0) {
                last = s;
            }
        }
        JSONObject sign = new JSONObject((best != null ? best : last).toString());
        sign.remove("From");
        return sign;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject envelope(int code, Object value) {
        try {
            return new JSONObject().put("Code", code).put("Value", value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** "/Date(ms)/" from yyyy-MM-dd, MM/dd/yyyy, a number of ms or "/Date(ms)/". */
    private static String date(String v) {
        v = v.trim();
        try {
            long ms;
            if (v.contains("Date(") || v.matches("-?\\d{9,}")) {
                ms = Long.parseLong(v.replaceAll("[^-0-9]", ""));
            } else {
                ms = new SimpleDateFormat(v.contains("/") ? "MM/dd/yyyy" : "yyyy-MM-dd").parse(v).getTime();
            }
            return "/Date(" + ms + ")/";
        } catch (Exception e) {
            throw new IllegalArgumentException("bad date " + v, e);
        }
    }

    /** Wall-clock time, read through Date so that it stays the real clock inside Robolectric too. */
    private static long now() {
        return new Date().getTime();
    }

    private static int number(String v, int otherwise) {
        return v == null || v.trim().isEmpty() ? otherwise : Integer.parseInt(v.trim());
    }

    private LinkedHashMap<String, byte[]> gallery(String id) {
        if (!galleries.containsKey(id)) {
            galleries.put(id, new LinkedHashMap<String, byte[]>());
        }
        return galleries.get(id);
    }

    private static void pairs(JSONArray from, List<String[]> into) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            into.add(new String[]{from.getJSONArray(i).getString(0), from.getJSONArray(i).getString(1)});
        }
    }

    private static int find(List<String[]> list, String a, String b) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[0].equals(a) && list.get(i)[1].equals(b)) {
                return i;
            }
        }
        return -1;
    }

    private static void remove(List<String[]> list, String a, String b) {
        int i = find(list, a, b);
        if (i >= 0) {
            list.remove(i);
        }
    }

    /** Query or form text into the map; keys may come unencoded, values encoded. */
    private static void params(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** The bytes of the first file part of a multipart/form-data body; other parts become parameters. */
    private static byte[] multipart(byte[] body, String type, Map<String, String> p) throws IOException {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] file = new byte[0];
        boolean found = false;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, "ISO-8859-1");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            boolean isFile = head.contains("filename=") || (head.toLowerCase().contains("content-type:")
                    && !head.toLowerCase().contains("text/plain"));
            if (isFile && !found) {
                file = content;
                found = true;
            } else if (!isFile && name.find()) {
                p.put(name.group(1), new String(content, "UTF-8"));
            }
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The picture scaled to w x h (0 or absent keeps the ratio); the original bytes when scaling fails. */
    private static byte[] scale(byte[] original, String w, String h) {
        try {
            int width = number(w, 0), height = number(h, 0);
            BufferedImage in = width <= 0 && height <= 0 ? null : ImageIO.read(new ByteArrayInputStream(original));
            if (in == null) {
                return original;
            }
            width = width > 0 ? width : Math.max(1, in.getWidth() * height / in.getHeight());
            height = height > 0 ? height : Math.max(1, in.getHeight() * width / in.getWidth());
            BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(in, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            return bytes.toByteArray();
        } catch (Throwable e) {
            return original;
        }
    }

    private static byte[] solidPng(String color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** JSON text with every non-ASCII character escaped, so that any reader charset reads it right. */
    private static byte[] json(JSONObject o) {
        StringBuilder out = new StringBuilder();
        for (char c : o.toString().toCharArray()) {
            out.append(c < 0x80 ? Character.toString(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString().getBytes();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
