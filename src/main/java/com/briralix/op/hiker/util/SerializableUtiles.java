/*
 * Saves Java-serializable objects or lists to files in one app-private directory and reads them
 * back. The writers make sure the directory exists, then overwrite the named file with a single
 * writeObject. The readers open the same path and cast whatever comes back. I/O errors are printed
 * and swallowed, so only the readers' return value shows a failure.
 */
package com.briralix.op.hiker.util;

import com.briralix.op.hiker.HiKingApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializableUtiles {

    public static final String HIKING_FILE_PACKAGE = "Hiking";

    /**
     * Worked out once when the class loads, so HiKingApp must already have a context by the first
     * use of this class; every file sits directly under this directory.
     */
    public static final String filePath = HiKingApp.getContext().getFilesDir()
        + File.separator
        + HIKING_FILE_PACKAGE;

    /**
     * Serialization a list<?>.
     * 
     * @param activity List<?>
     * @param fileName filename
     */
    public static void serialization(List<?> activity, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // If the directory is missing and cannot be made, nothing is written and the caller is
            // not told.
            if (!createFile(fileName)) {
                return;
            }

            // Opening the stream truncates any file of the same name, so each call replaces the
            // earlier content.
            fos = new FileOutputStream(filePath + File.separator + fileName);
            oos = new ObjectOutputStream(fos);
            // Every element must be serializable; otherwise writeObject throws, which is caught
            // below and can leave a truncated file.
            oos.writeObject(activity);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serialization a Object.
     * 
     * @param object Object
     * @param fileName filename
     */
    public static <T> void serialization(T object, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            if (!createFile(fileName)) {
                return;
            }
            fos = new FileOutputStream(filePath + File.separator + fileName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deseialize an object file to object.
     * 
     * @param cls return object class
     * @param fileName filename
     * 
     * @return T object, or null on failure
     */
    @SuppressWarnings("unchecked")
    public static <T> T deSerialization2Obj(Class<T> cls, String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // Stays null when the file is missing or unreadable, or holds data that cannot be
        // deserialized.
        T objs = null;

        try {
            fis = new FileInputStream(filePath + File.separator + fileName);
            ois = new ObjectInputStream(fis);
            // Because of erasure this cast checks nothing here; a stored object of another type
            // shows up later as a ClassCastException where the caller uses the result.
            objs = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return objs;
    }

    /**
     * Deseialize an object file to List<?>.
     * 
     * @param cls return List object class
     * @param fileName filename
     * 
     * @return List<?>, or an empty list on failure
     */
    @SuppressWarnings("unchecked") //object -> list
    public static <T> List<T> deSerialization2List(Class<T> cls, String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // Starts as an empty list so that a failed read returns an empty list rather than null.
        List<T> objs = new ArrayList<T>();

        try {
            fis = new FileInputStream(filePath + File.separator + fileName);
            ois = new ObjectInputStream(fis);
            // Element types are not checked either, so a list of other objects is returned as it
            // is.
            objs = (List<T>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objs;
    }

    /**
     * create the storage dir.
     * 
     * @param fileName filename
     * 
     * @return boolean
     */
    public static boolean createFile(String fileName) {
        File desFile = new File(filePath);

        // Returns true when the directory already exists, otherwise the result of mkdirs, which
        // also creates any missing parent directories.
        return desFile.exists() ? true : desFile.mkdirs();
    }
}
