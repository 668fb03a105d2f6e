package com.briralix.op.hiker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.HttpResponse;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.http.request.QiniuTokenRequest;
import com.briralix.op.hiker.lib.qiniu.conf.Conf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Image helpers: snapshots of views, the compressed copies of photos that posts upload, and the
 * upload of an image to Qiniu. The upload goes to Conf.UP_HOST, or to the server named by the
 * hiker.server setting (see BuildConfig).
 */
public class ImageUtil {

    /**
     * Longest side, in pixels, of the images that posts upload.
     */
    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 80;

    private static final String BOUNDARY = "----HikerQiniuUpload";

    /**
     * Progress and outcome of uploadImage2Qiniu, called on the main thread.
     */
    public interface IUploadBack {

        void onProcess(long current, long total);

        /**
         * @param succeed  whether the image was stored
         * @param msg      the failure reason, or the stored key on success
         * @param imageUrl the public URL of the stored image, null on failure
         */
        void onComplete(boolean succeed, String msg, String imageUrl);

        /**
         * The server refused to give an upload token to this user.
         */
        void onTokenIllegal();
    }

    /**
     * The reply of the upload token request.
     */
    private static class QiniuTokenCollector extends BaseCollector {
        private String token;
    }

    /**
     * Fetches an upload token, then sends the file at localPath as a Qiniu form upload under a
     * new key. Runs on a worker thread.
     */
    public static void uploadImage2Qiniu(Context context, final String localPath, final IUploadBack back) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                QiniuTokenCollector collector = new QiniuTokenCollector();
                HttpResponse response = new HttpResponse(collector);
                new QiniuTokenRequest(HiKingApp.getAccessToken(HiKingApp.getProfileID())).doRequest(response, false);
                if (response.isForbidden() || (response.isSuccess() && StrUtils.isEmpty(collector.token))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            back.onTokenIllegal();
                        }
                    });
                    return;
                }
                if (!response.isSuccess()) {
                    complete(handler, back, false, response.getErrorMessage(), null);
                    return;
                }
                String key = UUID.randomUUID().toString() + extensionOf(localPath);
                try {
                    String storedKey = upload(collector.token, key, new File(localPath), handler, back);
                    complete(handler, back, true, storedKey, BuildConfig.toServerUrl(HttpRequest.HTTP_IMAGE_REQUEST_URL_QINIU) + storedKey);
                } catch (Exception e) {
                    complete(handler, back, false, String.valueOf(e.getMessage()), null);
                }
            }
        });
    }

    private static void complete(Handler handler, final IUploadBack back, final boolean succeed, final String msg,
            final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                back.onComplete(succeed, msg, url);
            }
        });
    }

    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
    }

    /**
     * Multipart POST of token, key and file; returns the key that the reply names.
     */
    private static String upload(String token, String key, File file, Handler handler, final IUploadBack back)
            throws IOException {
        String head = part("token", token) + part("key", key) + "--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + BOUNDARY + "--\r\n";
        byte[] headBytes = head.getBytes("UTF-8");
        byte[] tailBytes = tail.getBytes("UTF-8");
        final long total = file.length();

        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.toServerUrl(Conf.UP_HOST)).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", Conf.USER_AGENT);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(headBytes);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    sent += count;
                    final long current = sent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            back.onProcess(current, total);
                        }
                    });
                }
            } finally {
                in.close();
            }
            out.write(tailBytes);
            out.close();

            int status = connection.getResponseCode();
            if (status != 200) {
                throw new IOException("upload failed: HTTP " + status);
            }
            InputStream replyStream = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = replyStream.read(buffer)) != -1) {
                reply.write(buffer, 0, count);
            }
            replyStream.close();
            String storedKey = new JSONObject(reply.toString("UTF-8")).optString("key");
            return StrUtils.isEmpty(storedKey) ? key : storedKey;
        } catch (org.json.JSONException e) {
            throw new IOException("bad upload reply", e);
        } finally {
            connection.disconnect();
        }
    }

    private static String part(String name, String value) {
        return "--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value
                + "\r\n";
    }

    /**
     * Writes a copy of the photo, shrunk so that its longest side is at most 1280 pixels, into
     * the app's upload folder (FileUtil.getAsynDir). Returns the copy's path, or null when the
     * photo cannot be read or written.
     */
    public static String toFixedSize(String path) {
        File dir = new File(FileUtil.getAsynDir());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String newPath = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName()).getPath();
        if (!newPath.toLowerCase().endsWith(".jpg") && !newPath.toLowerCase().endsWith(".jpeg")) {
            newPath += ".jpg";
        }
        return compressImage(path, newPath) ? newPath : null;
    }

    /**
     * Decodes the image at src at most 1280 pixels on its longest side and saves it as JPEG at
     * dest, which may be src itself. An image already small enough that is copied onto itself
     * is left untouched.
     */
    static boolean compressImage(String src, String dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return false;
        }
        if (longest <= MAX_SIDE && src.equals(dest)) {
            return true;
        }
        int sample = 1;
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes the given compressed copies.
     */
    public static void cleanImageCache(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Draws the laid-out view into a bitmap of its size.
     */
    public static BitmapDrawable screenShotToDrawable(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(view.getResources(), bitmap);
    }
}
