// Stand-in for PersistentCookieJar v1.0.1's persistence.SharedPrefsCookiePersistor (not served by Maven
// Central): cookies in the SharedPreferences "CookiePersistence", one entry per name + domain + path, its
// value a URL of the cookie's domain and path, a newline, and the cookie in Set-Cookie form.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return c.name() + "@" + c.domain() + c.path();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object v : prefs.getAll().values()) {
            String[] s = String.valueOf(v).split("\n", 2);
            Cookie c = Cookie.parse(HttpUrl.parse(s[0]), s[1]);
            if (c != null) cookies.add(c);
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor e = prefs.edit();
        for (Cookie c : cookies) e.putString(key(c), "https://" + c.domain() + c.path() + "\n" + c);
        e.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor e = prefs.edit();
        for (Cookie c : cookies) e.remove(key(c));
        e.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
