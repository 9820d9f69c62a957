// Stand-in for LitePal 1.x's DataSupport (not served on Maven Central): each model class is a
// table of the app's SQLite database, named after the class, with an "id" key and one column per
// field (strings, numbers, booleans; string lists are kept as JSON text). The conditions are SQL
// with "?" placeholders and their values, as in LitePal.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    /** A query being built: where(...).order(...).find(Class). */
    public static class ClusterQuery {
        final String[] conditions;
        String orderBy;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public ClusterQuery order(String column) {
            orderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            try (Cursor c = db(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, orderBy)) {
                while (c.moveToNext()) list.add(read(modelClass, c));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        try (Cursor c = db(modelClass).query(table(modelClass), new String[]{"id"}, clause(conditions), args(conditions), null, null, null)) {
            return c.moveToFirst();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    /** Updates the rows the conditions match, or inserts this object when none does. */
    public boolean saveOrUpdate(String... conditions) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                // String lists go into one JSON text column here, while LitePal keeps collection
                // fields in a table of their own.
                if (v == null || f.getName().equals("id")) values.putNull(f.getName());
                else if (v instanceof List) values.put(f.getName(), new JSONArray((List<?>) v).toString());
                else values.put(f.getName(), String.valueOf(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        values.remove("id");
        SQLiteDatabase db = db(getClass());
        if (conditions.length > 0 && isExist(getClass(), conditions)) {
            return db.update(table(getClass()), values, clause(conditions), args(conditions)) > 0;
        }
        // With no conditions this always inserts a new row, whereas LitePal saves through save(),
        // which updates an object already stored. The new row's id is never written back to this
        // object, unlike LitePal, which sets it.
        return db.insert(table(getClass()), null, values) != -1;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        // Each call creates the table when it is absent and never adds columns to one that exists,
        // whereas LitePal builds and upgrades its tables from its litepal.xml mapping and version.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (f.getName().equals("id")) continue;
            Class<?> t = f.getType();
            String type = t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class ? "INTEGER"
                    : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "TEXT";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static <T> T read(Class<T> modelClass, Cursor c) throws Exception {
        T item = modelClass.getDeclaredConstructor().newInstance();
        for (Field f : fields(modelClass)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(item, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
            else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(item, c.getDouble(i));
            else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
            else if (List.class.isAssignableFrom(t)) {
                JSONArray array = new JSONArray(c.getString(i));
                List<String> list = new ArrayList<>();
                for (int k = 0; k < array.length(); k++) list.add(array.optString(k));
                f.set(item, list);
            }
        }
        return item;
    }
}
