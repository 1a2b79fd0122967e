// Stand-in for PersistentCookieJar v1.0.1's cache.SetCookieCache (not served by Maven Central): one cookie per
// name + domain + path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie c : newCookies) cookies.put(c.name() + "@" + c.domain() + c.path(), c);
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
