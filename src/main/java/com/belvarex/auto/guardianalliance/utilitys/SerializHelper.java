/*
 * Saves and loads single objects with Java serialization, one object per file in app-private
 * storage. Both methods synchronize on the class, so a save and a read never run at once.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import android.content.Context;

import com.belvarex.auto.guardianalliance.App;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializHelper {

    /**
     * A null object deletes the file and returns false. True comes back only after the object has
     * been written and the stream closed; any IOException gives false.
     */
    public static synchronized boolean saveObject(Object object, String fileName) {
        if (object == null) {
            App.getInstance().deleteFile(fileName);
            return false;
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(App.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE));
            oos.writeObject(object);
            oos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the result is used. A missing file, an
     * I/O error or an unknown class all return null, so callers cannot tell "never saved" from
     * "failed".
     */
    public static synchronized <T> T readObject(String fileName) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(App.getInstance().openFileInput(fileName));
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
