// Stand-in for PersistentCookieJar v1.0.1 (JitPack only, not served by Maven Central): a CookieJar that can be cleared.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clear();
}
