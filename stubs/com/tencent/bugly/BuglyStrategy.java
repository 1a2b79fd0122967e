// Stand-in for Bugly crashreport_upgrade 1.4.5's BuglyStrategy (an outside crash-report service): settings, unused.
package com.tencent.bugly;

public class BuglyStrategy {
}
