/*
 * Loads images into ImageViews, trying a soft-reference memory cache, then a file cache under
 * CACHE_DIR_PATH, then a network download. Downloads run on a pool of five threads, and each
 * result is posted back through a Handler. loadBitmap records the url last requested for each
 * view, shows a cached bitmap or a placeholder, and queues a job. The handler applies a result
 * only if that view's recorded url still matches, so a view pointed at a newer url ignores older
 * results. Call setCacheDir and setDefaultImg first, since their static fields feed file paths and
 * placeholder resources.
 */
package com.pelnelio.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * <p/>
 * 图片下载
 */
public enum BitmapManager {
    INSTANCE;

    /**
     * Weak keys let a view drop out once nothing else holds it. The value is the url most recently
     * requested for that view.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Values are soft references, so an entry can exist while its bitmap has already been cleared.
     */
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private final ExecutorService pool = Executors.newFixedThreadPool(5);    //固定五个线程来执行任务
    protected static int RES_DEFAULT_FRIEND_IMG;
    protected static int RES_DEFAULT_GROUP_IMG;
    /**
     * Joined to file names by plain string concatenation, without inserting a separator.
     */
    protected static String CACHE_DIR_PATH = "";

    public static void setCacheDir(String cacheDirPath) {
        CACHE_DIR_PATH = cacheDirPath;
    }

    public static void setDefaultImg(int defaultFriendImgRes, int defaulGroupImgRes) {
        RES_DEFAULT_FRIEND_IMG = defaultFriendImgRes;
        RES_DEFAULT_GROUP_IMG = defaulGroupImgRes;
    }

    public Bitmap getBitmapFromCache(String url) {

        if (cache.containsKey(url)) {
            // A cleared soft reference gives null here, which callers treat the same as a cache
            // miss.
            return cache.get(url).get();
        }
        return null;
    }

    @SuppressLint("HandlerLeak")
    public void queueJob(final String url, final ImageView imageView, final int scaleWidth, final int scaleHeight,
                         final boolean isGroup) {
        /* Handler is bound to the calling thread's looper. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This check drops results for a view whose url changed after this job was queued.
                String tag = imageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    // A null result means the download failed, so the placeholder is chosen by
                    // isGroup.
                    if (msg.obj != null) {
                        imageView.setImageBitmap((Bitmap) msg.obj);
                    } else {
                        if (isGroup) {
                            imageView.setImageResource(RES_DEFAULT_GROUP_IMG);
                        } else {
                            imageView.setImageResource(RES_DEFAULT_FRIEND_IMG);
                        }
                        Log.d(null, "fail " + url);
                    }
                }
            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and returns null when loading throws an IOException.
                final Bitmap bmp = downloadBitmap(url, scaleWidth, scaleHeight);
                Message message = Message.obtain();
                message.obj = bmp;
                Log.d(null, "Item downloaded: " + url);

                // Sends the message to the thread that created the handler, where the view can be
                // updated.
                handler.sendMessage(message);
            }
        });
    }

    public void loadBitmap(ImageView imageView, String url, int scaleWidth, int scaleHeight,
                           boolean isGroup) {
        // Recorded before the cache check so any job still pending for this view's earlier url is
        // ignored.
        imageViews.put(imageView, url);
        Bitmap bitmap = getBitmapFromCache(url);

        if (bitmap != null) {
            Log.d(null, "Item loaded from cache: " + url);
            imageView.setImageBitmap(bitmap);
        } else {
            if (isGroup) {
                imageView.setImageResource(RES_DEFAULT_GROUP_IMG);
            } else {
                imageView.setImageResource(RES_DEFAULT_FRIEND_IMG);
            }
            // A null or empty url leaves only the placeholder, with no job queued.
            if (null != url && !url.equals("")) {
                queueJob(url, imageView, scaleWidth, scaleHeight, isGroup);
            }
        }
    }

    private Bitmap downloadBitmap(String url, int scaleWidth, int scaleHeight) {
        try {
            // The file cache is checked before the network, keyed by the name that getNameByUrl
            // derives.
            Bitmap bitmap = loadImageFromLocal(getNameByUrl(url));

            if (null != bitmap) {
                cache.put(url, new SoftReference<Bitmap>(bitmap));
                return bitmap;
            } else {
                // Only spaces are percent-encoded; all other characters pass through unchanged.
                String encodedUrl = url.replaceAll(" ", "%20");

                // Network results are scaled to the requested size, while file-cache hits are
                // returned as decoded from disk.
                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream((InputStream) new URL(encodedUrl).getContent()), scaleWidth, scaleHeight, true);
                cache.put(url, new SoftReference<Bitmap>(bitmap));

                // Always written as PNG, whatever extension the name carries.
                saveBitmap(bitmap, getNameByUrl(url));

                return bitmap;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从本地加载图片
     */
    public Bitmap loadImageFromLocal(String urlString) {
        Bitmap resizeBmp = null;
        // For example, a directory "/sdcard/c" and the name "/b.png" give "/sdcard/c/b.png".
        String fileName = CACHE_DIR_PATH + urlString;
        File f = new File(fileName);
        if (f.exists()) {
            resizeBmp = BitmapFactory.decodeFile(fileName);
        }
        return resizeBmp;
    }

    /**
     * 将图片保存到本地
     */
    public void saveBitmap(Bitmap bm, String fileName) throws IOException {
        File dirF = new File(CACHE_DIR_PATH);
        if (!dirF.exists()) {
            // mkdir creates only the last directory level, not missing parents.
            dirF.mkdir();
        }
        File myCaptureFile = new File(CACHE_DIR_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // PNG compression is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
    }

    public String getNameByUrl(String url) {
        String name;
        if (null == url || url.equals("")) {
            name = "default_img.jpg";
        } else {
            name = url.substring(url.lastIndexOf('/'));

            if (null == name || name.equals("")) {
                name = "default_img.jpg";
            }
        }
        return name;
    }
}
