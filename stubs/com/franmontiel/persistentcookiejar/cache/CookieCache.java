// Stand-in for PersistentCookieJar v1.0.1's cache.CookieCache (not served by Maven Central).
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, replacing any with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
