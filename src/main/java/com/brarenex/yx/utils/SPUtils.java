/*
 * Wraps one private SharedPreferences file named by FILE_NAME, fetched from the application
 * context on every call. put picks the typed editor setter from the runtime class of the value.
 * get picks the typed getter from the class of the default, so the default both selects the type
 * and is what comes back when the key is absent. Each write goes through SharedPreferencesCompat,
 * which calls Editor.apply through reflection when that method is found and otherwise falls back
 * to commit.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarenex.yx.app.YXApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    // 保存在手机里面的文件名
    public static final String FILE_NAME = "clt_store_data";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {
        // 获取 sharedPreferences 对象
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Each put opens its own editor and writes exactly one key.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 如果只是存入字符串类型
        if (object instanceof String) {
            editor.putString(key, (String) object);
        }
        // 如果是整型数据
        else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        }
        // 如果是布尔类型数据
        else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        // 如果存入是浮点类型数据
        else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // 如果存入是长整型
        else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // 其他的都是按照字符串类型存入
        else {
            // Any other type is stored as its toString text, so reading it back needs a String
            // default and yields text, not the original object. A null object matches no
            // instanceof test and reaches this line, where toString throws NullPointerException.
            editor.putString(key, object.toString());
        }
        // The write is handed to the compat helper, which prefers the asynchronous apply over a
        // blocking commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存数据的方法，我们根据默认值的类型获取对应的类型的值
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        // For example, get("k", 0) goes to getInt and returns an Integer. If the stored value has
        // another type, SharedPreferences throws ClassCastException.
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 如果是字符串
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        // 如果是整型数据
        else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        // 如果是布尔类型
        else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        // 如果是浮点数据
        else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        // 如果是长整型
        else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // A default of any other type, or null, returns null even when the key exists.
        return null;
    }

    /**
     * 移除某个保存节点
     *
     * @param key
     */
    public static void remove(String key) {
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // The removal takes effect only once the editor is applied or committed.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // Removes every key in this file, not only keys written through put.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sharedPreferences = YXApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns the stored entries with their stored types, including values written outside
        // this class under the same file name.
        return sharedPreferences.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first loaded, and reused for every write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods; when none is found, the catch falls through
                // and null is returned.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Returns right after a successful invoke so the editor is not also committed.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or the reflective call threw. commit writes
            // synchronously on the calling thread.
            editor.commit();
        }
    }
}
