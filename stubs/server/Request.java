// Part of the stand-in for the app's backend API server (see ApiServer): one HTTP request, with the
// params of the query string, a form body and multipart parts read together, the uploaded files and
// the session cookie.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {

    static class Upload {
        final String name, filename;
        final byte[] data;

        Upload(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String path;
    final Map<String, String> params = new HashMap<>();
    final List<Upload> files = new ArrayList<>();
    String sid;

    Request(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(out.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type != null && type.contains("urlencoded")) {
            form(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) {
            if (c.trim().startsWith("sid=")) sid = c.trim().substring(4);
        }
    }

    String get(String name) {
        return params.get(name);
    }

    String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // Splits the body on the boundary; each part's headers name it, a filename makes it a file.
    private void multipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
                    .getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (!name.find()) continue;
            if (file.find()) files.add(new Upload(name.group(1), file.group(1), data));
            else params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }
}
