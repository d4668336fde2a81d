/*
 * Process-wide LRU cache of bitmaps for Volley's ImageLoader, sized to a quarter of the maximum
 * heap and measured in kilobytes. Bitmaps with either side of 2048 pixels or more are scaled to
 * 1024 by 1024 before they are stored.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.Bitmap;

public class BitmapLruCache extends android.support.v4.util.LruCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

    private static volatile BitmapLruCache instance = null;

    public static Bitmap scaleIfNecessary(Bitmap bitmap) {
        // Scaling ignores aspect ratio, so a 4096 by 2048 bitmap becomes a 1024 square.
        if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {
            String message = "scaleBitmapIfNecessary Bitmap too big!: " + bitmap;
            Bitmap sizedBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
            if (sizedBitmap == null) {
                message = "sizedBitmap == null: " + sizedBitmap;
            } else {
                bitmap = sizedBitmap;
            }
        }

        return bitmap;
    }

    private BitmapLruCache() {
        // A quarter of the max heap, in kilobytes to match sizeOf. For example, a 256 MB heap gives
        // 262144 / 4 = 65536 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 4);
    }

    private BitmapLruCache(int cacheSize) {
        super(cacheSize);
    }

    public static BitmapLruCache getInstance() {
        // Double-checked locking; because the field is volatile, threads that skip the lock still
        // see the fully built instance.
        if(instance == null) {
            synchronized (BitmapLruCache.class) {
                if (instance == null) {
                    instance = new BitmapLruCache();
                }
            }
        }

        return instance;
    }

    // Size of a cached bitmap in kilobytes.
    @Override
    protected int sizeOf(Object key, Object value) {
        Bitmap b = (Bitmap) value;
        // For example, a 1024 by 1024 ARGB_8888 bitmap has 4096 row bytes, giving 4096 * 1024 /
        // 1024 = 4096 KB.
        return b.getRowBytes() * b.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String cacheKey) {
        return (Bitmap) get(cacheKey);
    }

    @Override
    public void putBitmap(String cacheKey, Bitmap bitmap) {
        bitmap = scaleIfNecessary(bitmap);
        if (bitmap != null) {
            bitmap = scaleIfNecessary(bitmap);
            put(cacheKey, bitmap);
        }
    }
}
