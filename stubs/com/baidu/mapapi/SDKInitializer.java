// Stand-in for the Baidu map SDK's SDKInitializer (not served by Maven Central; an outside service): does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
