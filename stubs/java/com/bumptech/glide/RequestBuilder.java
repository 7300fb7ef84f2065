// Stand-in for Glide's RequestBuilder: shows the placeholder, fetches the URL on a background
// thread, decodes it and sets the picture on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Bitmap bitmap;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        if (options.scaleType != null) {
            view.setScaleType(options.scaleType);
        }
        if (options.cornerRadius > 0) {
            int radius = options.cornerRadius;
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        if (options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        }
        view.setTag(url);
        Handler main = new Handler(Looper.getMainLooper());
        // Each call fetches again with no memory or disk cache and decodes the image at full size,
        // where Glide caches loads and downsamples to the view.
        LOADER.execute(() -> {
            Bitmap loaded = fetch(url);
            // Only the newest load of a view wins
            if (loaded != null) {
                main.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.d("Glide", "Could not load " + url + ": " + e);
            // A failed load leaves the placeholder showing; Glide would show an error drawable
            // when one is set.
            return null;
        }
    }
}
