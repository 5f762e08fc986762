// Stand-in for the app's backend (https://api.service.example): the seed data it serves, read from
// catalogue.json beside this class (on the class path, or from stubs/ in the working directory).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Catalogue {
    private static final String FILE = "stubs/standin/backend/catalogue.json";

    final JSONObject data;

    Catalogue(JSONObject data) {
        this.data = data;
    }

    /** Reads the data file: the system property standin.catalogue, the class path, then stubs/. */
    static Catalogue load() {
        try {
            String path = System.getProperty("standin.catalogue");
            byte[] bytes = null;
            if (path != null) {
                bytes = Files.readAllBytes(Paths.get(path));
            } else {
                try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
                    if (in != null) {
                        bytes = readAll(in);
                    }
                }
                if (bytes == null) {
                    Path file = Paths.get(FILE);
                    if (!Files.exists(file)) {
                        throw new IllegalStateException("catalogue.json is neither on the class path nor at " + file.toAbsolutePath());
                    }
                    bytes = Files.readAllBytes(file);
                }
            }
            return new Catalogue(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in catalogue", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    JSONObject appVersion() {
        return data.getJSONObject("app_version").clone();
    }

    int reward(String name) {
        return data.getJSONObject("rewards").getIntValue(name);
    }

    List<JSONObject> list(String key) {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    static JSONObject byId(List<JSONObject> items, String id) {
        for (JSONObject item : items) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A service found by id, with its category and class beside it: {class, category, service}. */
    JSONObject[] service(String id) {
        for (JSONObject[] found : services()) {
            if (found[2].getString("id").equals(id)) {
                return found;
            }
        }
        return null;
    }

    /** A service category found by id, with its class: {class, category}. */
    JSONObject[] category(String id) {
        for (JSONObject serviceClass : list("service_classes")) {
            for (Object c : serviceClass.getJSONArray("categories")) {
                if (((JSONObject) c).getString("id").equals(id)) {
                    return new JSONObject[]{serviceClass, (JSONObject) c};
                }
            }
        }
        return null;
    }

    /** Every service as [class, category, service], in the data file's order. */
    List<JSONObject[]> services() {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject serviceClass : list("service_classes")) {
            for (Object c : serviceClass.getJSONArray("categories")) {
                JSONObject category = (JSONObject) c;
                for (Object s : category.getJSONArray("services")) {
                    out.add(new JSONObject[]{serviceClass, category, (JSONObject) s});
                }
            }
        }
        return out;
    }

    /** The articles of one class (all when classId is null), newest first. */
    List<JSONObject> articles(String classId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject article : list("articles")) {
            if (classId == null || classId.equals(article.getString("class"))) {
                out.add(article);
            }
        }
        out.sort(Comparator.comparing((JSONObject a) -> a.getString("updated_at")).reversed());
        return out;
    }
}
