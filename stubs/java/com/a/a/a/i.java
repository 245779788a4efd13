package com.a.a.a;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the outside HTTP client's form parameters: a(key, value) adds a field; toString() is the
 * url-encoded form that a_2 posts (a null value is sent as an empty field).
 */
public class i {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=');
            if (field.getValue() != null) {
                form.append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
            }
        }
        return form.toString();
    }
}
