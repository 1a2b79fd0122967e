/*
 * Exposes one permission name as a string constant for other code to reference.
 */
package com.ralbero.xygangchen;

public final class Manifest {

    public final static class permission {
        public static final String xygangchen = "getui.permission.GetuiService.com.ralbero.xygangchen";
    }

}
