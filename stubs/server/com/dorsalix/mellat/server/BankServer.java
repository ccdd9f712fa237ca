/*
 * Stand-in for the bank's push server, which can't be had: a small HTTPS server on this machine,
 * with the certificate the app pins (stubs/server/localhost.p12). It serves each address the app
 * calls, in both forms the app sends: a JSON request gets an ApiResponse ({"error", "result"}), a
 * form post gets the plain answer its handler reads ("1" for success). It does the work for real:
 * issues an OTP per mobile number and prints it (standing for the SMS), checks it, counts requests,
 * registers the device with its message key and hands out a client id. Through the MQTT broker on
 * this machine it pushes messages to a registered device, encrypted with that device's message key,
 * and logs the acknowledgements the app publishes on Main/ACK.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.dorsalix.mellat.server.BankServer
 * It listens on https://localhost:8443 (server.port), pushes through tcp://127.0.0.1:1883 (server.broker),
 * appends its log to target/server.log, and takes commands on its input, one a line:
 *   push MOBILE SMSNO TYPE TEXT      a message (TYPE "0" other, "1" bank message)
 *   media MOBILE SMSNO FILE TEXT     a media message whose file (a local path) it serves
 *   survey MOBILE SMSNO QTYPE QUESTION|CHOICE|CHOICE...
 *   version VERSION FEATURE          a newer version of the app, with what it brings
 */
package com.dorsalix.mellat.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BankServer {

    /** Requests one mobile number may make for an OTP before it is refused. */
    static final int OTP_REQUEST_LIMIT = 5;

    /** A registered device: its mobile number, IMEI and message key. */
    public static class Device {
        public String mobileNo;
        public String imei;
        public String keyEnDe;
        public String clientId;
        /** How the device takes messages: smsStatus 3 (SMS and push), 2 (push only) or 0 (SMS only), and the kinds it takes. */
        public String smsStatus = "3";
        public boolean hasImage = true;
        public boolean hasMessage = true;
        public boolean hasOtherMessage = true;
    }

    static final String IV = "4tAx/fQ9C#!jFmj<";

    private final HttpsServer server;
    private MqttClient broker;
    String logFile;
    public final List<String> acks = new CopyOnWriteArrayList<>();
    final Map<String, List<byte[]>> pushed = new ConcurrentHashMap<>();
    /** Files the server hands out by GET: media of pushed messages, the app's new version. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The newest version of the app and what it brings; its APK is served at /lastVersion.apk. */
    public String latestVersion = "1.0";
    public final List<String> features = new CopyOnWriteArrayList<>();
    /** The server config (AppConfig's field names); config.id is its version. */
    public final JsonObject config = new JsonObject();
    /** Calendar tables: day offsets {groupId, date (yyyyMMdd), diff} and exact Hijri dates {groupId, date, hijri}. */
    public final List<Object[]> dayOffsets = new CopyOnWriteArrayList<>();
    public final List<Object[]> hijriDates = new CopyOnWriteArrayList<>();
    /** Survey answers by the survey's smsNo; surveys in closedSurveys take none. */
    public final Map<String, String> surveyAnswers = new ConcurrentHashMap<>();
    public final java.util.Set<String> closedSurveys = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    final Map<String, String> otps = new ConcurrentHashMap<>();
    final Map<String, Integer> otpRequests = new ConcurrentHashMap<>();
    final Map<String, Boolean> verified = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    public final List<String> log = new CopyOnWriteArrayList<>();

    /** One request, JSON or form: its fields by name, and whether the answer is to be JSON. */
    static class Call {
        final Map<String, String> fields = new HashMap<>();
        boolean json;

        String get(String... names) {
            for (String name : names) {
                String value = fields.get(name);
                if (value != null) return value;
            }
            return "";
        }
    }

    /** The answer to a call: null error means success. */
    static class Answer {
        final String error;
        final Object result;
        final String plain;

        Answer(String error, Object result, String plain) {
            this.error = error;
            this.result = result;
            this.plain = plain;
        }

        static Answer ok(Object result) {
            return new Answer(null, result, "1");
        }

        static Answer error(String code, String plain) {
            return new Answer(code, null, plain);
        }
    }

    public BankServer(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        route("/request", this::otpRequest);
        route("/response", this::otpResponse);
        route("/register", this::register);
        route("/imei/android/getRandomIMEI", this::clientId);
        route("/updateRegId", this::updateRegId);
        route("/retrieveMessage", this::retrieveMessages);
        route("/surveyAnswer", this::surveyAnswer);
        route("/manage", this::settings);
        route("/checkAppVersion", this::checkVersion);
        route("/lastFeatures", this::lastFeatures);
        route("/config", this::config);
        route("/dateConfig", this::dateConfig);
        server.createContext("/media/", this::serveFile);
        server.createContext("/lastVersion.apk", this::serveFile);
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath())) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static String keyStorePath() {
        return System.getProperty("user.dir") + "/stubs/server/localhost.p12";
    }

    /** The OTP last issued for each mobile number. */
    public Map<String, String> otps() {
        return otps;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        try {
            if (broker != null) broker.disconnect();
        } catch (Exception ignored) {
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address the app's server setting points at. */
    public String url() {
        return "https://localhost:" + port();
    }

    void print(String line) {
        log.add(line);
        System.out.println("[server] " + line);
        if (logFile != null) {
            try (java.io.FileWriter out = new java.io.FileWriter(logFile, true)) {
                out.write(line + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    void route(String path, Function<Call, Answer> handler) {
        server.createContext(path, exchange -> {
            try {
                Call call = read(exchange);
                Answer answer = handler.apply(call);
                String body;
                if (answer.plain == null) {
                    body = gson.toJson(answer.result);
                    call.json = true;
                } else if (call.json) {
                    Map<String, Object> envelope = new LinkedHashMap<>();
                    envelope.put("error", answer.error);
                    envelope.put("result", answer.result);
                    body = gson.toJson(envelope);
                } else {
                    body = answer.plain;
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", call.json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    Call read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        }
        String body = buffer.toString("UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Call call = new Call();
        call.json = type != null && type.contains("json");
        if (call.json) {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            object.entrySet().forEach(e -> call.fields.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return call;
    }

    void serveFile(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
        print("served " + exchange.getRequestURI().getPath());
    }

    /** Asks for an OTP for a mobile number: the code goes to the log, as the SMS would go to the phone. */
    Answer otpRequest(Call call) {
        String mobile = call.get("mobileNo", "mobileno");
        int count = otpRequests.merge(mobile, 1, Integer::sum);
        if (count > OTP_REQUEST_LIMIT) {
            print("OTP refused for " + mobile + ": " + count + " requests");
            return Answer.error("1017", "-31567");
        }
        String otp = String.valueOf(10000 + random.nextInt(90000));
        otps.put(mobile, otp);
        verified.remove(mobile);
        print("OTP for " + mobile + " is " + otp);
        return Answer.ok("1");
    }

    /** Checks the OTP a user typed. */
    Answer otpResponse(Call call) {
        String mobile = call.get("mobileNo", "mobileno");
        String otp = call.get("otpCode", "response_desc");
        if (!otp.equals("") && otp.equals(otps.get(mobile))) {
            verified.put(mobile, true);
            print("OTP checked for " + mobile);
            return Answer.ok(true);
        }
        print("wrong OTP for " + mobile);
        return Answer.error("1018", "-1");
    }

    /** Registers the device of a mobile number whose OTP was checked, with the message key it sent. */
    Answer register(Call call) {
        String mobile = call.get("mobileNo", "mobileno");
        String otp = call.get("otpCode");
        if (!verified.containsKey(mobile) || !otp.equals(otps.get(mobile))) {
            print("registration refused for " + mobile);
            return Answer.error("1018", "-1");
        }
        Device device = new Device();
        device.mobileNo = mobile;
        device.imei = call.get("imei", "IMEI");
        device.keyEnDe = call.get("keyEnDe");
        devices.put(device.imei, device);
        print("registered " + mobile + " on " + device.imei);
        return Answer.ok("1");
    }

    /** Hands a registered device its client id. */
    Answer clientId(Call call) {
        Device device = devices.get(call.get("imei", "IMEI"));
        if (device == null) return Answer.error("1019", "-1");
        if (device.clientId == null) device.clientId = "client-" + Math.abs(random.nextLong());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("clientId", device.clientId);
        result.put("appId", call.get("appId"));
        return Answer.ok(result);
    }

    /** The device confirms the client id it keeps. */
    Answer updateRegId(Call call) {
        Device device = devices.get(call.get("imei", "IMEI"));
        if (device == null || !call.get("clientId").equals(device.clientId)) return Answer.error("1019", "-1");
        print("client id confirmed for " + device.mobileNo);
        return Answer.ok("1");
    }

    /** Connects to the broker: logs each ack on Main/ACK, and pushes from then on. */
    public void connectBroker(String brokerUri) throws Exception {
        broker = new MqttClient(brokerUri, "bank-server-" + Math.abs(random.nextInt()), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        broker.connect(options);
        broker.subscribe("Main/ACK", 1, (topic, message) -> {
            JsonObject ack = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
            acks.add(ack.get("bodyId").getAsString());
            print("ACK for message " + ack.get("bodyId").getAsString() + " from " + ack.get("techinalId").getAsString());
        });
    }

    /** Encrypts as the app decrypts a stored value: AES-256/CBC, key the first 32 hex digits of SHA-256(key). */
    static String encrypt(String text, String key) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        StringBuilder hex = new StringBuilder();
        for (byte b : sha.digest(key.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Pushes a message to the device registered with this mobile number, on its client id's topic.
     * kind: a message type ("" or "0" for other messages, "3" for a survey, any other for a bank
     * message); image: a media URL, or "". For a survey, text is the question and choices its
     * answers, with questionType "1" (check boxes), "2" (one choice) or "3" (free text).
     */
    public void push(String mobile, String smsNo, String kind, String text, String image, String questionType, String... choices) throws Exception {
        Device device = devices.values().stream().filter(d -> d.mobileNo.equals(mobile)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no device for " + mobile));
        JsonObject payload = new JsonObject();
        payload.addProperty("smsNo", smsNo);
        payload.addProperty("messageType", kind);
        payload.addProperty("image", image);
        payload.addProperty("site", "");
        payload.addProperty("channel", "1");
        if (kind.equals("3")) {
            payload.addProperty("description", encrypt(text, device.keyEnDe));
            payload.addProperty("questionType", questionType);
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (String choice : choices) list.add(encrypt(choice, device.keyEnDe));
            payload.add("choices", list);
        } else {
            payload.addProperty("data", encrypt(text, device.keyEnDe));
        }
        byte[] bytes = payload.toString().getBytes(StandardCharsets.UTF_8);
        broker.publish(device.clientId, bytes, 1, false);
        pushed.computeIfAbsent(mobile, m -> new CopyOnWriteArrayList<>()).add(bytes);
        print("pushed message " + smsNo + " to " + mobile);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Whether the app's version is the newest: JSON result "true"/"false", form "1"/"0". */
    Answer checkVersion(Call call) {
        boolean current = compareVersions(call.get("newVersion", "current_appversion"), latestVersion) >= 0;
        print("version " + call.get("newVersion", "current_appversion") + (current ? " is current" : " is older than " + latestVersion));
        return new Answer(null, String.valueOf(current), current ? "1" : "0");
    }

    /** A JSON object with one named list, for the app's JSON form-post handlers. */
    static Answer jsonList(String name, List<?> items) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(name, items);
        return new Answer(null, body, null);
    }

    Answer lastFeatures(Call call) {
        List<Map<String, String>> list = new java.util.ArrayList<>();
        for (String feature : features) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("versionName", latestVersion);
            item.put("featureDesc", feature);
            list.add(item);
        }
        return jsonList("versioninfo", list);
    }

    /** The server config: as AppConfig for a JSON request, as a RemoteConfig list for a form post. */
    Answer config(Call call) {
        print("config " + config.get("id") + " sent");
        if (call.json) return Answer.ok(config);
        JsonObject remote = new JsonObject();
        String[][] names = {{"id", "Id"}, {"registrationUrl", "smsbm_Reg_Server_Url"}, {"splashTimeout", "Splash_Time_out"},
                {"updateMandatory", "smsbm_UpdateMandatory"}, {"mqttServerUri", "mqtt_ServerUri"}, {"timeout", "smsbm_SmsBMTimeout"}};
        for (String[] name : names) {
            if (config.has(name[0])) remote.add(name[1], config.get(name[0]));
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(remote);
        return jsonList("config", gson.fromJson(list, List.class));
    }

    /** Calendar tables newer than the app's group: type 1 day offsets, type 2 exact Hijri dates. */
    Answer dateConfig(Call call) {
        boolean offsets = call.get("infoType", "TYPE").equals("1");
        int known = Integer.parseInt(call.get("groupId", "ConfigId").replace(".0", "").isEmpty() ? "0" : call.get("groupId", "ConfigId").replace(".0", ""));
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Object[] row : offsets ? dayOffsets : hijriDates) {
            if ((Integer) row[0] <= known) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("groupId", row[0]);
            item.put(call.json ? "chrisDate" : "miladiDate", row[1]);
            item.put(offsets ? "diff" : "islamicDate", row[2]);
            list.add(item);
        }
        print("calendar table " + (offsets ? "offsets" : "dates") + ": " + list.size() + " rows sent");
        if (call.json) return Answer.ok(list);
        return jsonList(offsets ? "datediff" : "specialdate", list);
    }

    /** Keeps how a registered device takes its messages. */
    Answer settings(Call call) {
        String mobile = call.get("mobileNo", "mobileno");
        Device device = devices.values().stream().filter(d -> d.mobileNo.equals(mobile)).findFirst().orElse(null);
        if (device == null) return Answer.error("1019", "-2");
        device.smsStatus = call.get("smsStatus");
        device.hasImage = flag(call.get("hasImage", "Has_Image"));
        device.hasMessage = flag(call.get("hasMessage", "Has_Message"));
        device.hasOtherMessage = flag(call.get("hasOtherMessage", "Has_OtherMessage"));
        print("settings of " + mobile + ": " + device.smsStatus + " image " + device.hasImage + " message " + device.hasMessage
                + " other " + device.hasOtherMessage);
        return Answer.ok("1");
    }

    static boolean flag(String value) {
        return value.equals("1") || value.equals("true");
    }

    /** Keeps a survey's answer: one answer a survey, none for a closed one. */
    Answer surveyAnswer(Call call) {
        String smsNo = call.get("smsNo");
        if (closedSurveys.contains(smsNo)) return Answer.error("1016", "-1052");
        if (surveyAnswers.containsKey(smsNo)) return Answer.error("1028", "-31567");
        surveyAnswers.put(smsNo, call.get("answer"));
        print("survey " + smsNo + " answered by " + call.get("mobileNo", "mobileno") + ": " + call.get("answer"));
        return Answer.ok("1");
    }

    /** Sends a registered device's messages again (all of them: one page). */
    Answer retrieveMessages(Call call) {
        String mobile = call.get("mobileNo", "mobileno");
        Device device = devices.values().stream().filter(d -> d.mobileNo.equals(mobile)).findFirst().orElse(null);
        if (device == null) return Answer.error("1019", "-1");
        try {
            for (byte[] payload : pushed.getOrDefault(mobile, new CopyOnWriteArrayList<>())) {
                broker.publish(device.clientId, payload, 1, false);
            }
        } catch (Exception e) {
            return Answer.error("1020", "-1");
        }
        print("messages of " + mobile + " sent again");
        return Answer.ok("1");
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("server.port", "8443"));
        BankServer server = new BankServer(port);
        server.logFile = System.getProperty("server.log", "target/server.log");
        server.start();
        server.connectBroker(System.getProperty("server.broker", "tcp://127.0.0.1:1883"));
        server.print("listening on " + server.url());
        java.io.BufferedReader input = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            String[] words = line.trim().split(" ", 5);
            try {
                if (words[0].equals("push")) {
                    server.push(words[1], words[2], words[3], words[4], "", "");
                } else if (words[0].equals("media")) {
                    byte[] file = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(words[3]));
                    String name = "/media/" + java.nio.file.Paths.get(words[3]).getFileName();
                    server.files.put(name, file);
                    server.push(words[1], words[2], "1", words[4], server.url() + name, "");
                } else if (words[0].equals("survey")) {
                    String[] parts = words[4].split("\\|");
                    server.push(words[1], words[2], "3", parts[0], "", words[3], java.util.Arrays.copyOfRange(parts, 1, parts.length));
                } else if (words[0].equals("version")) {
                    server.latestVersion = words[1];
                    server.features.add(line.trim().split(" ", 3)[2]);
                    server.files.put("/lastVersion.apk", new byte[4096]);
                } else {
                    server.print("unknown command: " + line);
                }
            } catch (Exception e) {
                server.print("command failed: " + e);
            }
        }
        Thread.currentThread().join();
    }
}
