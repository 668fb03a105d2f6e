/*
 * Keeps the app's files on external storage in a "Hiking" folder tree: camera images (with cache
 * and asyn subfolders), append-only log files and one JSON file per route. createFile builds that
 * tree with single-level mkdir calls, and the writers here expect those folders to exist already.
 * Route JSON is read whole through readFile, changed one key at a time under the class lock, and
 * packed with its named images into Hiking/<routeId>.zip, which getRouteZip and DeleteRouteZip
 * then find by route id. The class also reads asset text, a properties asset for a special
 * activity, and a code-to-error map from XML.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class FileUtil {

    /**
     * Built once when the class loads, while every other path here is rebuilt from Environment on
     * each call.
     */
    public static final String PATHTO = Environment.getExternalStorageDirectory() + File.separator
            + "Hiking" + File.separator + "offLineData";

    public static final String THUMBNAIL_BITMAP_SUFFIX = "_thumbnail";
    public static final String FILE_ZIP = "zip";
    public static final String FILE_JSON = "json";
    public static final String FILE_TEMP_NAME = "temp";

    /**
     * Root folder name under external storage; every other folder constant below is relative to
     * it.
     */
    public static final String HIKING_TEMP_IMAGE_PACKAGE = "Hiking";

    public static final String HIKING_TEMP_IMAGE_PACKAGE_CAMERA = "images";

    /**
     * Resolves to "images/cache", a nested path, so it can only be made once "images" exists.
     */
    public static final String HIKING_TEMP_IMAGE_PACKAGE_CAMERA_CACHE = HIKING_TEMP_IMAGE_PACKAGE_CAMERA
            + "/cache";

    public static final String HIKING_TEMP_IMAGE_PACKAGE_CAMERA_ASYN = HIKING_TEMP_IMAGE_PACKAGE_CAMERA
            + "/asyn";

    public static final String HIKING_TEMP_IMAGE_PACKAGE_LOGGER = "log";

    public static final String HIKING_TEMP_IMAGE_PACKAGE_ROUTE = "route";

    /**
     * Uses mkdir, not mkdirs, so order matters: Hiking first, then images, then images/cache and
     * images/asyn. If the Hiking folder can't be made, every later mkdir fails without notice,
     * because the return values are ignored.
     */
    public static void createFile() {

        File imagesPackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE);
        if (!imagesPackage.exists()) {
            imagesPackage.mkdir();
        }

        File imagePackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_CAMERA);
        if (!imagePackage.exists()) {
            imagePackage.mkdir();
        }

        File imageCachePackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_CAMERA_CACHE);
        if (!imageCachePackage.exists()) {
            imageCachePackage.mkdir();
        }

        File imageAynPackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_CAMERA_ASYN);
        if (!imageAynPackage.exists()) {
            imageAynPackage.mkdir();
        }

        File logPackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_LOGGER);
        if (!logPackage.exists()) {
            logPackage.mkdir();
        }

        File routePackage = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_ROUTE);
        if (!routePackage.exists()) {
            routePackage.mkdir();
        }

    }

    /**
     * Writes the bitmap to images/<name> as it stands, adding no extension. Returns [name,
     * fullPath] on success and an empty list if compress fails or any exception is thrown.
     */
    public static List<String> storeImageByCamera(Bitmap bitmap, String name) {

        List<String> result = new ArrayList<String>();
        FileOutputStream outputStream = null;

        File imageData = new File(Environment.getExternalStorageDirectory() + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_CAMERA, name);

        String imagePath = imageData.getPath();

        try {

            outputStream = new FileOutputStream(imagePath);
            // JPEG at quality 85 on the 0–100 scale; compress returns false if it can't encode,
            // and then the list stays empty.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)) {
                result.add(name);
                result.add(imagePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close errors are only printed, so they never change the returned list.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Appends str plus CRLF to log/<fileName>. When storage isn't mounted, filePath stays empty
     * and nothing is written.
     */
    public static void storeLog(String fileName, String str) {

        PrintWriter pw = null;
        FileWriter writer = null;

        try {

            String filePath = "";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = Environment.getExternalStorageDirectory() + File.separator
                        + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                        + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_LOGGER + File.separator + fileName;
            }

            if (!StrUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Append mode true, so each call adds one line instead of replacing the file.
                writer = new FileWriter(file, true);
                pw = new PrintWriter(writer);
                pw.write(str + "\r\n");
                // Closing here and again in finally is harmless, since repeated close on these
                // writers does nothing.
                pw.close();
                writer.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Makes one read into a buffer sized by available() and decodes it with the platform default
     * charset. Closes both the wrapper and the given stream, so the caller can't reuse it. Any
     * exception returns "" or whatever was read before it.
     */
    public static String readFile(InputStream is) {

        String content = "";

        BufferedInputStream bis = null;

        try {

            bis = new BufferedInputStream(is);

            byte[] bts = new byte[bis.available()];

            bis.read(bts);

            content = new String(bts);

        } catch (Exception e) {
        } finally {

            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * @param routeId
     * @param key the key of local json object(that you want to update value)
     * @param value the value of related key
     */
    public static synchronized void updateRoute(String routeId, String key, Object value) {

        // Reads the old contents before the FileWriter below is opened, because that writer
        // (append false) truncates the file.
        String fileContent = getRoute(routeId);

        PrintWriter pw = null;
        FileWriter writer = null;

        try {

            String filePath = "";

            // When storage isn't mounted the path stays empty and the call does nothing.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = Environment.getExternalStorageDirectory() + File.separator
                        + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                        + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_ROUTE + File.separator + routeId
                        + ".json";
            }

            if (!StrUtils.isEmpty(filePath)) {
                File file = new File(filePath);

                String result = "";

                // For a route with no file yet, the key is ignored and value.toString() becomes
                // the whole file, so the first call has to pass the complete JSON as value.
                if (!file.exists()) {
                    file.createNewFile();
                    result = value.toString();
                }
                else {
                    // An existing file is parsed, key is added or replaced, and the file is
                    // rewritten. For example, {"a":1} with key "b" and value 2 becomes an object
                    // holding a=1 and b=2. Content that isn't valid JSON, such as an empty file,
                    // throws here before the writer opens, so the file is left as it was.
                    JSONObject obj = new JSONObject(fileContent);
                    obj.put(key, value);
                    result = obj.toString();
                }

                writer = new FileWriter(file, false);
                pw = new PrintWriter(writer);

                pw.write(result);

                pw.close();
                writer.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * Returns "" when storage isn't mounted, when the file is missing (the exception is caught
     * here) or when readFile fails. This method isn't synchronized, so only updateRoute calls are
     * serialized against one another.
     */
    public static String getRoute(String routeId) {
        String fileContent = "";

        String filePath = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator
                    + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                    + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_ROUTE + File.separator + routeId + ".json";
        }

        if (filePath.equals("")) {
            fileContent = "";
        }
        else {
            try {
                InputStream is = new FileInputStream(filePath);
                fileContent = FileUtil.readFile(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return fileContent;
    }

    /**
     * Returns the raw text of each file in the route folder whose name ends in "json", in
     * listFiles order, which is unspecified. A missing folder makes listFiles return null and
     * gives an empty list.
     */
    public static List<String> getRoutes() {

        List<String> remoteRoutes = new ArrayList<String>();

        String filePath = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator
                    + FileUtil.HIKING_TEMP_IMAGE_PACKAGE + File.separator
                    + FileUtil.HIKING_TEMP_IMAGE_PACKAGE_ROUTE;
        }

        if (!filePath.equals("")) {

            File routes = new File(filePath);

            FileInputStream is;

            try {
                File[] files = routes.listFiles();

                // A file that disappears during the loop throws and ends the scan, keeping the
                // contents already collected.
                for (int i = 0; files != null && i < files.length; i++) {

                    File temp = files[i];

                    if (temp.getName().endsWith(FileUtil.FILE_JSON)) {

                        is = new FileInputStream(temp.getAbsolutePath());

                        String routeContent = FileUtil.readFile(is);
                        remoteRoutes.add(routeContent);
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        return remoteRoutes;
    }

    /**
     * No trailing separator, so callers must add one before a file name; the same holds for
     * getCacheDir and getAsynDir.
     */
    public static String getImageDir() {
        return Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_CAMERA;
    }

    public static String getCacheDir() {
        return Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_CAMERA_CACHE;
    }

    public static String getAsynDir() {
        return Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_CAMERA_ASYN;
    }

    /**
     * Packs the route json and its images into a zip file next to the route folder.
     */
    public static boolean zipRoute(String routeId, List<String> drawNameList) {

        // Placed in the Hiking root, the same path that getRouteZip and DeleteRouteZip build.
        String zipPath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + routeId
                + "."
                + FILE_ZIP;

        String routePath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_ROUTE + File.separator + routeId + "." + FILE_JSON;

        String imagePath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_CAMERA + File.separator;

        // Set false only on IOException. It decides the return value and whether the partial zip
        // is deleted.
        boolean flag = true;
        ZipOutputStream out = null;
        FileInputStream routeIs = null;
        FileInputStream fis = null;

        try {

            // Opening the stream truncates any zip left by an earlier call for this route.
            out = new ZipOutputStream(new FileOutputStream(zipPath));
            // create zip entry
            ZipEntry entry = new ZipEntry(routeId + "." + FILE_JSON);
            out.putNextEntry(entry);
            routeIs = new FileInputStream(routePath);
            byte[] buf = new byte[1024];
            int len;
            while ((len = routeIs.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            routeIs.close();
            out.closeEntry();

            // With an empty list the archive holds only the JSON entry.
            if (drawNameList.size() > 0) {

                for (int i = 0; i < drawNameList.size(); i++) {
                    // A name that appears twice in the list makes putNextEntry throw ZipException,
                    // an IOException, so the whole zip fails and is deleted.
                    entry = new ZipEntry(drawNameList.get(i));
                    out.putNextEntry(entry);
                    fis = new FileInputStream(imagePath + drawNameList.get(i));
                    while ((len = fis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    fis.close();
                    out.closeEntry();
                }
            }

            // Closed inside try so that a failure while writing the archive's end also sets flag
            // false. The closeQuietly call in finally then does nothing more.
            out.close();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            closeQuietly(routeIs);
            closeQuietly(fis);
            closeQuietly(out);
            // Removes a half-written archive so getRouteZip won't hand out a truncated file.
            if (!flag) {
                new File(zipPath).delete();
            }
        }
        return flag;
    }

    /**
     * Deletes the route JSON and each named image from images/, and ignores the delete results.
     * The route's zip is left in place.
     */
    public static void deleteRoute(String routeId, List<String> drawableNameList) {

        String routePath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_ROUTE + File.separator + routeId + "." + FILE_JSON;

        String imagePath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_CAMERA + File.separator;
        File file = new File(routePath);
        file.delete();

        if (drawableNameList.size() > 0) {
            for (int i = 0; i < drawableNameList.size(); i++) {
                file = new File(imagePath + drawableNameList.get(i));
                file.delete();
            }
        }
    }

    /**
     * Returns a File handle whether or not the zip exists; callers have to check exists()
     * themselves.
     */
    public static File getRouteZip(String routeId) {
        String zipPath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + routeId
                + "."
                + FILE_ZIP;
        File fileZip = new File(zipPath);
        return fileZip;
    }

    public static void DeleteRouteZip(String routeId) {
        String zipPath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + routeId
                + "."
                + FILE_ZIP;
        File fileZip = new File(zipPath);
        fileZip.delete();
    }

    public static void DeleteRouteJson(String routeId) {
        String zipPath = Environment.getExternalStorageDirectory() + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE + File.separator
                + HIKING_TEMP_IMAGE_PACKAGE_ROUTE
                + File.separator
                + routeId
                + "."
                + FILE_JSON;
        File fileJson = new File(zipPath);
        fileJson.delete();
    }

    /**
     * Copies in 5 KB chunks and creates or truncates newFile. Unlike most methods here,
     * IOExceptions reach the caller.
     */
    public static void copyFile(File oldfile, File newFile)
            throws IOException {

        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {

            inBuff = new BufferedInputStream(new FileInputStream(oldfile));

            outBuff = new BufferedOutputStream(new FileOutputStream(newFile));

            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }

            // Pushes the last partial buffer to disk before the streams are closed in finally.
            outBuff.flush();
        } finally {
            if (inBuff != null) {
                inBuff.close();
            }
            if (outBuff != null) {
                outBuff.close();
            }

        }
    }

    /**
     * Joins lines with no separator, so line breaks are dropped: "a\nb" becomes "ab". On error it
     * returns the lines read so far, or "".
     */
    public static String readAssertsFile(String file, Context context) {
        String str = "";
        BufferedReader bufReader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            InputStreamReader inputReader = new InputStreamReader(am.open(file));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                str += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufReader);
        }
        return str;
    }

    // PULL
    public static Map<String, String> getMap(InputStream xml) throws Exception {
        Map<String, String> map = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8");
        int event = pullParser.getEventType();
        String code = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event after setInput, so the map exists before
                    // any tag is handled.
                    map = new HashMap<String, String>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("error_code".equals(pullParser.getName())) {
                    }
                    if ("code".equals(pullParser.getName())) {
                        // nextText leaves the parser on the END_TAG, and next() below moves past
                        // it.
                        code = pullParser.nextText();
                    }
                    if ("error".equals(pullParser.getName())) {
                        String error = pullParser.nextText();
                        if (code != null) {
                            map.put(code, error);
                        }
                    }
                    break;
            }

            event = pullParser.next();

        }

        return map;
    }

    public static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Deletes only regular files. A directory is kept and logged as "File not found!", and an
     * empty or missing path does nothing.
     */
    public static void removeFile(String filePath) {
        File file = null;
        if (!StrUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
                else {
                    Log.i(FileUtil.class.getSimpleName(), "File not found!");
                }
            }
        }
    }

    /**
     * Set To Enable Activity Special
     */
    public static boolean isActivitySpecialConfiged(Context context) {
        // True only when IS_OPEN is exactly "true" (case-sensitive). A missing asset or key gives
        // false.
        InputStream ins = null;
        try {
            Properties properties = new Properties();
            ins = context.getAssets().open("specialactivity.properties");
            properties.load(ins);
            String isOpen = properties.getProperty("IS_OPEN");
            if (!StrUtils.isEmpty(isOpen) && "true".equals(isOpen)) {
                return true;
            }

        } catch (IOException ex) {
        } finally {
            closeQuietly(ins);
        }
        return false;
    }

    /**
     * Get Activity ID for special activity
     */
    public static long getActivitySpecialId(Context context) {
        // Returns 0 when the asset or key is missing, or when the value isn't a valid long, since
        // the broad catch also takes NumberFormatException.
        InputStream ins = null;
        try {
            Properties properties = new Properties();
            ins = context.getAssets().open("specialactivity.properties");
            properties.load(ins);
            String activityId = properties.getProperty("ACTIVITY_ID");
            if (!StrUtils.isEmpty(activityId)) {
                return Long.valueOf(activityId);
            }

        } catch (Exception ex) {
        } finally {
            closeQuietly(ins);
        }
        return 0;
    }

    /**
     * Get Activity Title for special activity
     */
    public static String getActivitySpecialTitle(Context context) {
        // Returns null if the asset loads but has no ACTIVITY_TITLE, because getProperty returns
        // null, and "" only if the asset can't be read.
        String activityTitle = "";
        InputStream ins = null;
        try {
            Properties properties = new Properties();
            ins = context.getAssets().open("specialactivity.properties");
            properties.load(ins);
            activityTitle = properties.getProperty("ACTIVITY_TITLE");
        } catch (IOException ex) {
        } finally {
            closeQuietly(ins);
        }
        return activityTitle;
    }

    /**
     * Allows null and prints close failures instead of throwing, so each cleanup step in a finally
     * block still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
