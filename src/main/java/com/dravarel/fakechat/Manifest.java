/*
 * Exposes one permission name, scoped under the app's package, as a compile-time constant.
 */
package com.dravarel.fakechat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravarel.fakechat.permission.C2D_MESSAGE";
    }
}
