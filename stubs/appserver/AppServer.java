// Stand-in for the app's server, which cannot be had here. It answers the paths of the Retrofit
// services in com.zenrivan.guniaoteacher.service and .versionupdate that the app calls with JSON in
// the shapes of the vo classes, keeps what is saved in memory, and serves generated pictures under
// /resource/.
// Tests and the start make it with start(), point GuniaoClient at url() and set its state.
package appserver;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AppServer {
    private final ServerSocket socket;
    private final Gson gson = new Gson();
    private long nextId = 100;

    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final List<Map<String, Object>> exercises = new ArrayList<>();
    private final List<Map<String, Object>> answers = new ArrayList<>();
    private final List<Map<String, Object>> tuyas = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final Map<String, List<Long>> myGifts = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Object> pet = new LinkedHashMap<>();
    private final Map<String, Object> version = new LinkedHashMap<>();

    private AppServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        exercise(1L, "鸡兔同笼", "笼子里有鸡和兔共10只，脚共28只。鸡和兔各有几只？");
        exercise(2L, "植树问题", "一条路长20米，每隔5米种一棵树，两头都种。一共种几棵树？");
        exercise(3L, "数图形", "图中一共有几个三角形？");
        gift(1L, "小皮球", "小狗在草地上捡到一个红色的小皮球，它一路滚着皮球跑回了家。");
        gift(2L, "贝壳", "小狗去海边旅行，在沙滩上找到一枚闪闪发光的贝壳，带回来送给你。");
        gift(3L, "风筝", "小狗在山坡上看见一只断了线的风筝，它叼着风筝飞快地跑回家。");
        setPet(true, 1L);
        setVersion(1, "1.0", "当前版本");
    }

    /** Starts a server on a free port of this machine. */
    public static AppServer start() throws IOException {
        final AppServer server = new AppServer();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.socket.accept();
                    Thread t = new Thread(() -> server.serve(s));
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Address ending with "/", the form GuniaoClient.host takes. */
    public String url() {
        return "http://localhost:" + socket.getLocalPort() + "/";
    }

    /** The version the update check answers with. */
    public synchronized void setVersion(int versionCode, String versionName, String description) {
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("description", description);
        version.put("url", url() + "resource/apk/");
    }

    /** Where the pet is and the gift it brought (null for none). */
    public synchronized void setPet(boolean atHome, Long giftId) {
        pet.put("atHome", atHome);
        pet.put("hasGift", giftId != null);
        pet.put("giftId", giftId);
        pet.put("giftBase", giftId == null ? null : find(gifts, giftId));
    }

    private void exercise(Long id, String title, String content) {
        Map<String, Object> exercise = new LinkedHashMap<>();
        exercise.put("id", id);
        exercise.put("title", title);
        exercise.put("content", content);
        exercise.put("attachment", "resource/exercise/" + id + ".png");
        exercises.add(exercise);
    }

    private void gift(Long id, String title, String story) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("title", title);
        g.put("content", story);
        g.put("photoUrl", url() + "resource/gift/" + id + ".png");
        gifts.add(g);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, Long id) {
        for (Map<String, Object> m : list) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** Answers one HTTP/1.1 request on the connection and closes it. */
    private void serve(Socket s) {
        try (Socket conn = s) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            String[] request = line(in).split(" ");
            int length = 0;
            for (String header; !(header = line(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] data = new byte[length];
            for (int n = 0; n < length; ) {
                n += in.read(data, n, length - n);
            }
            String body = new String(data, StandardCharsets.UTF_8);
            // Callers join host and "/resource/...", so slashes may come doubled.
            String target = request[1];
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
            Map<String, String> params = query(mark < 0 ? null : target.substring(mark + 1));
            OutputStream out = conn.getOutputStream();
            try {
                if (path.startsWith("/resource/") && path.endsWith(".png")) {
                    send(out, 200, "image/png", png(path.hashCode()));
                    return;
                }
                Object reply;
                synchronized (this) {
                    reply = answer(path, params, body);
                }
                if (reply == null) {
                    send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(out, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                send(out, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** The reply to one service path, or null when the path or the asked item is unknown. */
    private Object answer(String path, Map<String, String> params, String body) {
        String device = params.get("deviceId");
        switch (path) {
            case "/guniaoteacher/login":
                return user(device);
            case "/gt/user/updatemony": {
                Map<String, Object> u = user(device);
                u.put("mony", Integer.parseInt(params.get("mony")));
                return u;
            }
            case "/guniaoteacher/chat":
                return chat(params.get("message"), params.get("user_id"), params.get("log_id"), params.get("session_id"));
            case "/guniaoteacher/interview": {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("text", params.get("text"));
                r.put("say", interview(params.get("text")));
                return r;
            }
            case "/guniaoteacher/exercise/list":
                return exercises;
            case "/guniaoteacher/exercise/get":
                return find(exercises, id(params, "id"));
            case "/guniaoteacher/exercise/exeruanswerlist": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : answers) {
                    if (a.get("exerciseId").equals(id(params, "exerciseId"))) {
                        list.add(a);
                    }
                }
                return list;
            }
            case "/guniaoteacher/exercise/exeruanswerget":
                return find(answers, id(params, "id"));
            case "/guniaoteacher/teacher/exercise/exeruanswersave": {
                Map<String, Object> a = saved(answers, id(params, "exerUAnswerId"), device, body);
                a.put("exerciseId", id(params, "exerciseId"));
                return a;
            }
            case "/guniaoteacher/tuya/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : tuyas) {
                    if (t.get("deviceId").equals(device)) {
                        list.add(t);
                    }
                }
                return list;
            }
            case "/guniaoteacher/tuya/get":
                return find(tuyas, id(params, "id"));
            case "/guniaoteacher/teacher/tuya/save":
                return saved(tuyas, id(params, "tuyaId"), device, body);
            case "/guniaoteacher/gift":
                return find(gifts, id(params, "giftId"));
            case "/guniaoteacher/mygiftlist": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Long> mine = myGifts.get(device);
                if (mine != null) {
                    for (Long id : mine) {
                        list.add(find(gifts, id));
                    }
                }
                return list;
            }
            case "/guniaoteacher/savemygift": {
                Map<String, Object> g = find(gifts, id(params, "giftId"));
                if (g == null) {
                    return null;
                }
                List<Long> mine = myGifts.get(device);
                if (mine == null) {
                    mine = new ArrayList<>();
                    myGifts.put(device, mine);
                }
                mine.add(id(params, "giftId"));
                // The pet has handed its gift over.
                if (g.get("id").equals(pet.get("giftId"))) {
                    setPet((Boolean) pet.get("atHome"), null);
                }
                return g;
            }
            case "/guniaoteacher/pet":
                return pet;
            case "/guniaoteacher/version/checkeupdate":
                return version;
            default:
                return null;
        }
    }

    private Map<String, Object> user(String deviceId) {
        Map<String, Object> u = users.get(deviceId);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("id", nextId++);
            u.put("deviceId", deviceId);
            u.put("mony", 0);
            users.put(deviceId, u);
        }
        return u;
    }

    /** The drawing with the given id (id -1 or unknown: a new one), with the body. */
    private Map<String, Object> saved(List<Map<String, Object>> list, Long id, String device, String body) {
        Map<String, Object> m = id == null ? null : find(list, id);
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("id", nextId++);
            m.put("deviceId", device);
            list.add(m);
        }
        m.put("drwaingjson", body);
        return m;
    }

    private Map<String, Object> chat(String message, String userId, String logId, String sessionId) {
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            sessionId = "session" + nextId++;
            sessions.put(sessionId, 0);
        }
        int turn = sessions.get(sessionId) + 1;
        sessions.put(sessionId, turn);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("say", reply(message, turn));
        r.put("log_id", logId == null || logId.isEmpty() ? userId + nextId++ : logId);
        r.put("session_id", sessionId);
        return r;
    }

    /** "-1" is the app's ping; a question ending in 吗 is answered in the first person. */
    static String reply(String message, int turn) {
        if ("-1".equals(message)) {
            return turn == 1 ? "小朋友，我们来聊天吧！" : "小朋友，你还在吗？跟我说说话吧。";
        }
        String m = message.replaceAll("[？?。！!，,\\s]+$", "");
        String swapped = m.replace("你", "\u0000").replace("我", "你").replace("\u0000", "我");
        if (m.endsWith("吗")) {
            return swapped.substring(0, swapped.length() - 1) + "！";
        }
        if (m.contains("什么") || m.contains("谁") || m.contains("哪") || m.contains("怎么")) {
            return swapped + "？这个问题问得好，我们一起想一想吧。";
        }
        return "你说“" + m + "”，我听到啦！";
    }

    static String interview(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) {
            return "请你大声地说一说。";
        }
        return "你说：“" + t + "”。" + (t.length() >= 10 ? "说得很完整，真棒！" : "能再多说一点吗？");
    }

    private static Long id(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? null : Long.valueOf(v);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(OutputStream out, int status, String type, byte[] data) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.flush();
    }

    /** A 64x64 PNG in one colour taken from the seed, so pictures tell apart. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        byte[] rgb = {(byte) (seed >> 16 | 0x40), (byte) (seed >> 8 | 0x40), (byte) (seed | 0x40)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
