package com.lannedex.max.common.models;

import android.os.Environment;

public class ExternalStorage {

    // root of the device's external storage
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
