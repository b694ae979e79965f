/*
 * Persists key-value data in one private SharedPreferences file named after the app, through a
 * lazily created singleton. Strings and primitives are written by put and read by get, where the
 * default value's type picks the getter. Other objects go through Java serialization and Base64 in
 * putObject and getObject. Every write commits synchronously on the single editor kept by the
 * instance.
 */
package com.zt.slcx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zt.slcx.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 存储类(单例模式),类似处理方式Cookie,也是存储一些信息
 * 它提供了一种在程序方面永久性保存少量原始数据的方法--传递参数等.
 * 它允许你保存一些稳定的key-value对.
 */
public class SPUtils {
    private static volatile SPUtils spUtils;
    private static SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private SPUtils(Context context, String spFile) {
        // sp is static but assigned here, so it stays bound to the file chosen through the first
        // getInstance caller's context.
        sp = context.getApplicationContext().getSharedPreferences(spFile, Context.MODE_PRIVATE);
        // One editor is kept and reused for every later write; the apply here runs with no pending
        // edits.
        editor = sp.edit();
        editor.apply();
    }

    public static SPUtils getInstance(Context context) {
        if (spUtils == null) {
            synchronized (SPUtils.class) {
                // Double-checked locking on the volatile field means concurrent first calls create
                // only one instance.
                if (spUtils == null) {
                    spUtils = new SPUtils(context, context.getString(R.string.app_name));
                }
            }
        }
        return spUtils;
    }

    public void removeValue(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * 先clear 内存中的editor里面的值（即全部清空）然后editor.commit而不是apply;
     */
    public void removeAll() {
        editor.clear();
        editor.commit();
    }

    public void put(String key, Object obj) {
        // The stored type follows the runtime class; any other object, such as a Double, is saved
        // as its toString text, and a null obj throws NullPointerException.
        if (obj instanceof String)
            editor.putString(key, (String) obj);
        else if (obj instanceof Integer)
            editor.putInt(key, (Integer) obj);
        else if (obj instanceof Boolean)
            editor.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Float)
            editor.putFloat(key, (Float) obj);
        else if (obj instanceof Long)
            editor.putLong(key, (Long) obj);
        else
            editor.putString(key, obj.toString());
        editor.commit();
    }

    public Object get(String key, Object defaultValue) {
        // defaultValue selects the getter, so get("n", 0) reads an int; if the key holds another
        // type, SharedPreferences throws ClassCastException.
        if (defaultValue instanceof String)
            return sp.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        else
            return sp.getString(key, defaultValue.toString());
    }

    /**
     * 存储任意类型的bean
     */
    public void putObject(String key, Object object)
            throws Exception {
        if (!(object instanceof Serializable))
            throw new Exception("User must implements Serializable or Parcelable");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        // Base64.DEFAULT inserts line breaks; getObject decodes with the same flag.
        String objectStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        editor.putString(key, objectStr);
        editor.commit();
    }

    /**
     * 取出任意类型的bean
     */
    public Object getObject(String key)
            throws Exception {
        Object object = null;
        // A missing key yields empty input, so reading the stream header fails with IOException,
        // which is swallowed, and null is returned.
        String objectStr = sp.getString(key, "");
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(objectStr.getBytes(), Base64.DEFAULT));
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            object = ois.readObject();
        } catch (IOException ignored) {
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException();
        }
        return object;
    }
}
