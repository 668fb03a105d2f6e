/*
 * Gathers the images on external storage from the media store into a map keyed by image id. Each
 * entry merges the image's thumbnail path with its file path, title, size, folder name and date
 * added. Entries without a usable file path or folder are then removed. getDirectoryInfoList folds
 * such a map into one record per folder with an image count, using find to locate folders it has
 * already seen.
 */
package com.briralix.op.hiker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.briralix.op.hiker.model.LocalImage;
import com.briralix.op.hiker.model.LocalImageDictionaryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LocalImageUtil {

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, LocalImage> getExternalImgList(Context ctx) {

        // Stays null when external storage is not mounted, so callers must handle null rather than
        // an empty map.
        HashMap<Integer, LocalImage> result = null;
        //SD card status
        String sdStatus = Environment.getExternalStorageState();

        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return result;
        } else {

            result = new HashMap<Integer, LocalImage>();

            //Get _id and thumbnails path, thumbnails are looked up first
            Uri uriThumbnails = MediaStore.Images.Thumbnails.getContentUri("external");
            
            Cursor mThumbnailsCursor = MediaStore.Images.Thumbnails.query(ctx.getContentResolver(),uriThumbnails, null);

            // Media rows are read only when the thumbnails query returns a cursor; a null cursor
            // yields an empty map.
            if (mThumbnailsCursor != null) {
                if (mThumbnailsCursor.moveToFirst()) {
                    do {
                        int imageId = mThumbnailsCursor
                                .getInt(mThumbnailsCursor
                                        .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                        LocalImage mImage;
                        // An image can have several thumbnail rows. They share one entry, and the
                        // last row read sets the thumbnail path.
                        if (result.containsKey(imageId)) {
                            mImage = result.get(imageId);
                        } else {
                            mImage = new LocalImage();
                            mImage.setImageID(imageId);
                        }
                        mImage.setThumbnailsPath(mThumbnailsCursor
                                .getString(mThumbnailsCursor
                                        .getColumnIndex(MediaStore.Images.Thumbnails.DATA)));
                        result.put(mImage.getImageID(), mImage);
                    } while (mThumbnailsCursor.moveToNext());
                }

                //Get _id, _data (file path), title (image name), _size (file size), bucket_display_name (folder name), date_added
                String[] columns = new String[] { 
                    MediaStore.Images.Media._ID, 
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.TITLE, 
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED};
                
                // The column indexes used below follow the order of columns: 0 is the id, 1 the
                // path, 2 the title, 3 the size, 4 the folder and 5 the date added.
                Cursor mImageCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, null, null, null);

                if (mImageCursor != null && mImageCursor.moveToFirst()) {
                    do {
                        int imageId = mImageCursor.getInt(0);

                        // Images already found among the thumbnails get their details filled in.
                        // Images without thumbnails get a new entry with no thumbnail path.
                        if (result.containsKey(imageId)) {
                            LocalImage mImage = result.get(imageId);
                            mImage.setOriginalPath(mImageCursor.getString(1));
                            mImage.setDisplayName(mImageCursor.getString(2));
                            mImage.setSize(mImageCursor.getString(3));
                            mImage.setFolderName(mImageCursor.getString(4));
                            mImage.setDate(mImageCursor.getLong(5));
                        } else {
                            LocalImage mImage = new LocalImage();
                            mImage.setImageID(imageId);
                            mImage.setOriginalPath(mImageCursor.getString(1));
                            mImage.setDisplayName(mImageCursor.getString(2));
                            mImage.setSize(mImageCursor.getString(3));
                            mImage.setFolderName(mImageCursor.getString(4));
                            mImage.setDate(mImageCursor.getLong(5));
                            result.put(imageId, mImage);
                        }
                    } while (mImageCursor.moveToNext());
                }

                mThumbnailsCursor.close();
                if (mImageCursor != null) {
                    mImageCursor.close();
                }

                // Changes result in place; the returned map is the same object.
                filter(result);
            }
        }

        return result;
    }

    /**
     * Ids are collected first and removed after the loop, because removing from the map while
     * iterating over its values would throw. An entry that came only from a thumbnail row has no
     * original path, so it is always removed.
     */
    private static Map<Integer, LocalImage> filter(Map<Integer, LocalImage> mImages) {
        Iterator<LocalImage> it = mImages.values().iterator();
        List<Integer> temp = new ArrayList<Integer>();
        while (it.hasNext()) {
            LocalImage image = it.next();

            // An entry is removed when its path or folder is null, or when the folder is empty or
            // named temp in any letter case, such as TEMP.
            if (image.getOriginalPath() == null || image.getFolderName() == null
                    || image.getFolderName() != null
                    && (image.getFolderName().equalsIgnoreCase("temp")
                    			|| image.getFolderName().length() == 0)) {
                temp.add(image.getImageID());
            }
        }
        for (Integer integer : temp) {
            mImages.remove(integer);
        }
        return mImages;
    }

    //According to the need of imageFolders, Load the Info of folder
    public static ArrayList<LocalImageDictionaryInfo> getDirectoryInfoList(
            Map<Integer, LocalImage> imageMap) {
        // Produces one record per distinct folder name. Each record counts the folder's images and
        // keeps the path of the first image found in it; the order follows the map's iteration
        // order.
        ArrayList<LocalImageDictionaryInfo> mDirectoryInfoList = new ArrayList<LocalImageDictionaryInfo>();
        if (imageMap != null) {
            Iterator<LocalImage> it = imageMap.values().iterator();
            while (it.hasNext()) {
                LocalImage mImage = it.next();
                String folderName = mImage.getFolderName();
                LocalImageDictionaryInfo temp = find(mDirectoryInfoList, folderName);
                if (temp != null) {
                    temp.size++;
                } else {
                    temp = new LocalImageDictionaryInfo(mImage.getFolderName(),
                            mImage.getOriginalPath(), 1);
                    mDirectoryInfoList.add(temp);
                }
            }
        }
        return mDirectoryInfoList;
    }

    /**
     * Searches the list in order for an exact, case-sensitive name and returns the first match, or
     * null. An exception on one element, such as a record with a null name, is printed and the
     * search continues.
     */
    public static LocalImageDictionaryInfo find(List<LocalImageDictionaryInfo> mDirectoryInfoList,
            String folderName) {
        for (int i = 0; i < mDirectoryInfoList.size(); i++) {
            try {
                if (mDirectoryInfoList.get(i).name.equals(folderName)) {
                    return mDirectoryInfoList.get(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
