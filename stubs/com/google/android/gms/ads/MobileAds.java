// Stand-in for the mobile ads service, which no registry here serves: fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
