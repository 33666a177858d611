// Stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK (not served by any
// registry): an image to share, from a file, a drawable resource or a web address.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    public final File file;
    public final int resId;
    public final String url;

    public UMImage(Context context, File file) {
        this(file, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(null, resId, null);
    }

    public UMImage(Context context, String url) {
        this(null, 0, url);
    }

    private UMImage(File file, int resId, String url) {
        this.file = file;
        this.resId = resId;
        this.url = url;
    }
}
