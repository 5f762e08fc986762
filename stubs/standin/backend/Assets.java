// Stand-in for the app's backend (https://api.service.example): the pictures and pages its data
// points at. /static/<name>.png is a small solid PNG made from the name, /pages/<name>.html a page
// from the data file (or an article's page), /files/<key> a file uploaded through the Qiniu
// stand-in, and /api/contact_us the contact page with its tel: links.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Assets {
    private static final int WIDTH = 240;
    private static final int HEIGHT = 150;
    private static final int[] COLOURS = {0xE8C9A0, 0xC9DDB0, 0xB7D3E6, 0xE6BFC4, 0xD5C8E8, 0xF0DFA0, 0xBFE0D8, 0xE0D0C0};

    private Assets() {
    }

    /** {content type, bytes} for a GET path, or null when there is nothing there. */
    static Object[] get(Catalogue catalogue, QiniuUpload qiniu, String path) {
        if (path.startsWith("/static/") && path.endsWith(".png")) {
            return new Object[]{"image/png", png(path.substring(8, path.length() - 4))};
        }
        if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String name = path.substring(7, path.length() - 5);
            JSONObject page = catalogue.data.getJSONObject("pages").getJSONObject(name);
            if (page != null) {
                return html(page.getString("title"), "<p>" + escape(page.getString("body")) + "</p>");
            }
            if (name.startsWith("article-")) {
                JSONObject article = Catalogue.byId(catalogue.list("articles"), name.substring(8));
                if (article != null) {
                    StringBuilder body = new StringBuilder();
                    body.append("<p class=\"time\">").append(escape(article.getString("updated_at"))).append("</p>");
                    JSONArray images = article.getJSONArray("image_url");
                    if ("1".equals(article.getString("is_video"))) {
                        body.append("<video controls poster=\"").append(escape(images.getString(0))).append("\"></video>");
                    } else {
                        for (Object image : images) {
                            body.append("<img src=\"").append(escape((String) image)).append("\">");
                        }
                    }
                    body.append("<p>").append(escape(article.getString("content"))).append("</p>");
                    return html(article.getString("title"), body.toString());
                }
            }
            return null;
        }
        if (path.startsWith("/files/")) {
            byte[] file = qiniu.file(java.net.URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
            return file == null ? null : new Object[]{contentType(file), file};
        }
        if (path.equals("/api/contact_us")) {
            JSONObject contact = catalogue.data.getJSONObject("contact");
            StringBuilder body = new StringBuilder();
            for (Object phone : contact.getJSONArray("phones")) {
                body.append("<p>电话：<a href=\"tel:").append(escape((String) phone)).append("\">")
                        .append(escape((String) phone)).append("</a></p>");
            }
            body.append("<p>地址：").append(escape(contact.getString("address"))).append("</p>");
            return html(contact.getString("title"), body.toString());
        }
        return null;
    }

    private static Object[] html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title>"
                + "<style>body{font-family:sans-serif;color:#222;background:#fff;margin:16px}"
                + "img,video{width:100%;margin:8px 0;background:#ddd}.time{color:#888}</style></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Object[]{"text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)};
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentType(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (file.length > 4 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /** A solid light colour picked by the name's hash, as an RGB PNG. */
    static byte[] png(String name) {
        // Every /static picture is generated here rather than stored: the name's hash picks one of
        // the eight colours, so two different names can give the same 240×150 image.
        int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        byte[] row = new byte[1 + WIDTH * 3];
        for (int x = 0; x < WIDTH; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < HEIGHT; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(WIDTH).putInt(HEIGHT)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
