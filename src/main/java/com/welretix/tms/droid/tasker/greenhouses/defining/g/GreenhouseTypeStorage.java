/*
 * Persists a single GreenHouseType in a private SharedPreferences file by Java-serializing it and
 * storing the bytes as a Base64 string under one fixed key. save writes the value, load reads it
 * back and clear removes that key. All three methods open the same preferences file and share the
 * same value key, so a load after a clear returns null.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GreenhouseTypeStorage{

    public static boolean save(Context context, GreenHouseType data){

        // The file name and the value key must match those used in load and clear, or those
        // methods will not find what save wrote.
        SharedPreferences sharedPref = context.getSharedPreferences("greenhouse_store_file_key", Context.MODE_PRIVATE); // 0 - для private

        boolean result = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject throws an IOException subtype if data or anything it references is not
            // Serializable, and the catch below then makes save return false.
            oos.writeObject(data);
            oos.flush();
            byte []b = baos.toByteArray();

            SharedPreferences.Editor editor = sharedPref.edit();
            // SharedPreferences holds only primitives and strings, so the serialized bytes are
            // Base64-encoded to fit into a string entry.
            editor.putString("greenhouse_store_value_key", Base64.encodeToString(b, Base64.DEFAULT));
            // apply writes to disk asynchronously, so a true result means the value was queued in
            // memory, not that it has reached storage.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }finally{
            try {
                baos.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return result;
    }

    public static GreenHouseType load(Context context){

        SharedPreferences sharedPref = context.getSharedPreferences("greenhouse_store_file_key", Context.MODE_PRIVATE); // 0 - для private

        GreenHouseType result = null;
        String encoded = sharedPref.getString("greenhouse_store_value_key", null);
        // A missing key, because nothing was ever saved or clear removed it, returns null before
        // any decoding is attempted.
        if (encoded == null)
            return null;

        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT));
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            result = (GreenHouseType) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally{
            if (ois != null)
                try {
                    ois.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
        }

        // Null here means either nothing was stored or reading failed with an I/O or class-lookup
        // error.
        return result;
    }

    public static void clear(Context context){

        SharedPreferences sharedPref = context.getSharedPreferences("greenhouse_store_file_key", Context.MODE_PRIVATE); // 0 - для private

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("greenhouse_store_value_key");
        editor.apply();
    }
}
