// Stand-in for Qiniu's upload service (the form upload the Qiniu Android SDK posts to its zone's
// upload hosts over HTTP) and for the backend's upload-token signing: it issues tokens, checks them,
// stores each file under its key and answers as Qiniu does.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Imitates Qiniu's form upload. token signs a policy with only scope and deadline by HMAC-SHA1
 * under a secret drawn at construction. upload parses the multipart body and checks the signature,
 * the deadline, an optional crc32 field and the scope, then keeps the file under its key, or under
 * its etag when no key is sent. token, store, file and upload synchronize on the instance, which
 * guards the shared files map.
 */
final class QiniuUpload {
    static final String ACCESS_KEY = "standin-access-key";
    static final String BUCKET = "standin-avatar";
    private static final long TOKEN_SECONDS = 3600;
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Pattern FIELD_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");

    private final byte[] secretKey = new byte[20];
    private final Map<String, byte[]> files = new HashMap<>();

    QiniuUpload(SecureRandom random) {
        random.nextBytes(secretKey);
    }

    /** An upload token AccessKey:base64url(hmac-sha1(policy)):base64url(policy), good for an hour. */
    synchronized String token() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        String encodedPolicy = base64(JSON.toJSONString(policy).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + base64(sign(encodedPolicy)) + ":" + encodedPolicy;
    }

    /** Keeps a file under its etag, as an upload without a key does; returns the key. */
    synchronized String store(byte[] file) {
        String key = etag(file);
        files.put(key, file);
        return key;
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    /**
     * One form upload (multipart fields token, key, file, and crc32 when the SDK sends it).
     * Returns {status, JSON body}.
     */
    synchronized Object[] upload(String contentType, byte[] body) {
        Map<String, byte[]> fields = multipart(contentType, body);
        if (fields == null || !fields.containsKey("token")) {
            return error(401, "token not specified");
        }
        String token = new String(fields.get("token"), StandardCharsets.UTF_8);
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY)
                || !MessageDigest.isEqual(base64(sign(parts[2])).getBytes(StandardCharsets.US_ASCII),
                        parts[1].getBytes(StandardCharsets.US_ASCII))) {
            return error(401, "bad token");
        }
        JSONObject policy;
        try {
            policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return error(401, "bad token");
        }
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            return error(401, "expired token");
        }
        byte[] file = fields.get("file");
        if (file == null) {
            return error(400, "file is missing");
        }
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(new String(fields.get("crc32"), StandardCharsets.US_ASCII).trim())) {
                return error(406, "crc32 not match");
            }
        }
        String hash = etag(file);
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
        // Only scope and deadline are read from the policy, unlike Qiniu, which also applies the
        // other policy fields, such as returnBody for the reply.
        String scope = policy.getString("scope");
        if (scope == null || !(scope.equals(BUCKET) || scope.equals(BUCKET + ":" + key))) {
            return error(403, "key doesn't match with scope");
        }
        // An existing key is replaced even when the scope names only the bucket, unlike Qiniu,
        // where such a scope allows only new keys and replacing different content fails with 614.
        files.put(key, file);
        JSONObject answer = new JSONObject(true);
        answer.put("hash", hash);
        answer.put("key", key);
        return new Object[]{200, answer};
    }

    private static Object[] error(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("error", message);
        return new Object[]{status, answer};
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** Qiniu's etag: SHA-1 of the file (of its 4 MB blocks' SHA-1s when larger), prefixed and base64url. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return base64(prefix((byte) 0x16, sha1.digest(data)));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int at = 0; at < data.length; at += BLOCK) {
                all.update(sha1.digest(Arrays.copyOfRange(data, at, Math.min(data.length, at + BLOCK))));
            }
            return base64(prefix((byte) 0x96, all.digest()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefix(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    /** The fields of a multipart/form-data body by name (file contents as sent), or null. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        Map<String, byte[]> fields = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = FIELD_NAME.matcher(headers);
            if (name.find()) {
                fields.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2)); // CRLF before the delimiter
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
