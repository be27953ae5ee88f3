// Stand-in for the Mob SDK (com.mob): only the members this app calls; nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
