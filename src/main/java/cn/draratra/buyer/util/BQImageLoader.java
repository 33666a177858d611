/*
 * Loads images into ImageViews. Local files are decoded synchronously with BitmapFactory, while
 * remote URLs go through Glide with a cross-fade and an optional placeholder. loadImage and
 * loadImageWithPlaceholder both delegate to loadImageWithSize, which may rewrite the URL with a
 * width suffix before handing it to Glide.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.draratra.buyer.util.log.LogUtil;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BQImageLoader {

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed in finally
     * on both paths.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    static void logDebug(String debug) {
    }

    public static void init(Context context) {

    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageWithSize(context, url, imageView, 0, 0);
    }

    /**
     * Decodes on the calling thread. On failure the ImageView keeps whatever image it already had.
     */
    public static void loadLocalImage(String filePath, ImageView imageView) {
        Bitmap bitmap = BQImageLoader.loadBitmapFromFile(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            LogUtil.debug("file error");
        }
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int tempImage) {
        loadImageWithSize(context, url, imageView, tempImage, 0);
    }

    public static void loadImageWithScale(Context context, String url, ImageView imageView, float scale) {
        if (TextUtils.isEmpty(url)) {

        }
    }

    public static void loadImageWithSize(Context context, String url, ImageView imageView, int tempImage, int width) {
        if (!TextUtils.isEmpty(url)) {
            String staticUrl = url.replace("img.shop.example", "static.shop.example");
            if (staticUrl.contains("static") && width != 0) {
                url = staticUrl + "@" + width + "w";
            }
            logDebug("imgurl:" + url);
            if (tempImage != 0) {
                Glide.with(context).load(url).placeholder(tempImage).crossFade().into(imageView);
            } else {
                Glide.with(context).load(url).crossFade().into(imageView);
            }
        }
    }
}
