// Stand-in for the Lechange demo's image loader: decodes a picture (URL, file or data-file name) off the main thread.
package com.lorreno.demo.business.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageHelper {
    private static final Map<String, Bitmap> cache = new HashMap<>();

    public static void loadCacheImage(final String url, final String key, String key2, final Handler handler) {
        new Thread(() -> {
            Bitmap bitmap;
            synchronized (cache) {
                bitmap = cache.get(key + url);
            }
            if (bitmap == null) {
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new File(url).exists()
                        ? new FileInputStream(url) : ImageHelper.class.getClassLoader().getResourceAsStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(key + url, bitmap);
                    }
                }
            }
            handler.obtainMessage(url.hashCode(), bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap)).sendToTarget();
        }).start();
    }
}
