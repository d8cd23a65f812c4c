/*
 * Stand-in for the conversion-tracking backend (part of the stand-in server): the cloud control
 * https://t7z.cupid.iqiyi.com/qilin_control, the conversion url https://tc.cupid.iqiyi.com/dsp_conversion_cb/sdk,
 * the ping-back https://msga.cupid.iqiyi.com/scp2.gif and the log upload https://qllog.cupid.iqiyi.com/upload.
 * The control answers code, msg, trans_id, a fingerprint and the configs, each encoded with the
 * request's app key (qlid) as the SDK's ConfigCodec decodes them: Base64 of the JSON's UTF-8 bytes
 * XOR-ed with the key's. Events must be JSON with an event name and the app key, ping-backs must
 * carry type and code, uploads must be multipart/form-data with a file part.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QiLinBackend {

    /** The intervals (s) and the log upload settings (max KB, url) this backend hands out. */
    static final String CONFIG = "{\"hbi\":60,\"mbi\":1,\"uli\":60}";
    static final String UPLOAD = "{\"mls\":2,\"url\":\"https://qllog.cupid.iqiyi.com/upload\"}";

    private QiLinBackend() {
    }

    public static void register(StubServer server) {
        server.route("t7z.cupid.iqiyi.com", "/qilin_control", QiLinBackend::control);
        server.route("tc.cupid.iqiyi.com", "/dsp_conversion_cb/sdk", QiLinBackend::conversion);
        server.route("msga.cupid.iqiyi.com", "/scp2.gif", request ->
                request.get("type") == null || request.get("code") == null ? bad("type and code required")
                        : new StubServer.Response(204, "image/gif", new byte[0]));
        server.route("qllog.cupid.iqiyi.com", "/upload", QiLinBackend::upload);
    }

    private static StubServer.Response bad(String message) {
        return new StubServer.Response(400, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    static String encode(String json, String key) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return Base64.getEncoder().encodeToString(data);
    }

    private static Object control(StubServer.Request request) {
        String key = request.get("qlid");
        if (key == null || key.isEmpty()) {
            return bad("qlid required");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.addProperty("trans_id", UUID.randomUUID().toString());
        String oaid = request.get("oaid") == null ? "" : request.get("oaid");
        answer.addProperty("dfp", UUID.nameUUIDFromBytes((key + "|" + oaid).getBytes(StandardCharsets.UTF_8)).toString());
        answer.addProperty("config", encode(CONFIG, key));
        answer.addProperty("upload", encode(UPLOAD, key));
        return answer.toString();
    }

    private static Object conversion(StubServer.Request request) {
        JsonObject event;
        try {
            event = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return bad("json required");
        }
        if (!event.has("event") || event.get("event").getAsString().isEmpty() || !event.has("trans")
                || !event.getAsJsonArray("trans").get(0).getAsJsonObject().has("qlid")) {
            return bad("event and qlid required");
        }
        return "{\"code\":0,\"msg\":\"success\"}";
    }

    /** Reads the multipart body; answers the file part's name and size. */
    private static Object upload(StubServer.Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.startsWith("multipart/form-data")) {
            return bad("multipart/form-data required");
        }
        String delimiter = "--" + type.substring(at + "boundary=".length()).trim();
        String[] parts = request.body.split(Pattern.quote(delimiter));
        for (String part : parts) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2);
            Matcher file = Pattern
                    .compile("(?i)content-disposition: *form-data;.*name=\"file\"; *filename=\"([^\"]*)\"").matcher(headers);
            if (file.find() && !content.isEmpty()) {
                return "{\"code\":0,\"msg\":\"success\",\"name\":\"" + file.group(1) + "\",\"size\":"
                        + content.getBytes(StandardCharsets.UTF_8).length + "}";
            }
        }
        return bad("file part required");
    }
}
