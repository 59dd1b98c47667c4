// Stand-in for the EZVIZ stream client; the stand-in player keeps no stream tokens, so clearing always succeeds.
package com.ezviz.stream;

import android.content.Context;

public class EZStreamClientManager {
    public static EZStreamClientManager create(Context context) {
        return new EZStreamClientManager();
    }

    public int clearTokens() {
        return 0;
    }
}
