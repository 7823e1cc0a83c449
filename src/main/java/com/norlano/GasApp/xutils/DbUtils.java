/*
 * Maps plain bean objects to SQLite rows by reflection, behind one shared instance returned by
 * create. Every public operation first runs ensureTable, which creates the bean's table or adds
 * missing columns once per class and records the class in checkedTables. Writes turn fields into
 * ContentValues through values. Reads walk the cursor, build each bean with its no-argument
 * constructor and fill matching fields through read. Conditions arrive from a WhereBuilder as a
 * clause plus bound arguments, and every SQL or reflection failure is rethrown as DbException.
 */
package com.norlano.GasApp.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's small local store (the carts of station goods and market items) on SQLite.
 * <p>
 * Each bean class has a table named after its simple class name, with one column per instance field
 * (numbers and booleans as INTEGER/REAL, text as TEXT, other types as JSON text). Rows are kept in
 * insertion order under SQLite's own rowid; the bean's fields (its {@code id} included) are plain
 * columns. Tables are created, and new fields added as columns, on first use. Values are always
 * bound as parameters.
 */
public class DbUtils {
    /**
     * File name of the database inside the app's private database directory.
     */
    public static final String DB_NAME = "xUtils.db";

    /**
     * Shared store returned by create; it is replaced when the context changes or the database has
     * been closed.
     */
    private static DbUtils instance;

    private final Context appContext;
    private final SQLiteDatabase db;
    /**
     * Classes whose table was already created or extended through this instance; a new instance
     * checks each class again on first use.
     */
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private DbUtils(Context appContext) {
        this.appContext = appContext;
        // Opens the file, creating it on first run; MODE_PRIVATE limits it to this app.
        this.db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** The store of the app (one per application). */
    public static synchronized DbUtils create(Context context) {
        // The application context is kept so the store doesn't hold on to an activity; a context
        // without one is used as it is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app || !instance.db.isOpen()) {
            instance = new DbUtils(app);
        }
        return instance;
    }

    public synchronized void save(Object entity) throws DbException {
        // A null entity is ignored rather than reported.
        if (entity == null) {
            return;
        }
        Class<?> type = entity.getClass();
        ensureTable(type);
        try {
            // insertOrThrow throws instead of returning -1, so a failed insert surfaces as
            // DbException; the null filter means every field is written.
            db.insertOrThrow(table(type), null, values(entity, null));
        } catch (Exception e) {
            throw new DbException("save failed: " + type.getSimpleName(), e);
        }
    }

    /**
     * Writes the entity's values into the rows that match the condition; only the named columns when
     * some are given, otherwise all of them.
     */
    public synchronized void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        if (entity == null) {
            return;
        }
        Class<?> type = entity.getClass();
        ensureTable(type);
        try {
            // Null or no column names means every field. Names are matched against field names as
            // written, and names that match no field are ignored.
            Set<String> only = columns == null || columns.length == 0 ? null : new HashSet<>(Arrays.asList(columns));
            // A null condition updates every row of the table.
            db.update(table(type), values(entity, only), clause(where), args(where));
        } catch (Exception e) {
            throw new DbException("update failed: " + type.getSimpleName(), e);
        }
    }

    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        ensureTable(type);
        try {
            // A null condition deletes every row, which deleteAll relies on.
            db.delete(table(type), clause(where), args(where));
        } catch (Exception e) {
            throw new DbException("delete failed: " + type.getSimpleName(), e);
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }

    public synchronized long count(Class<?> type) throws DbException {
        ensureTable(type);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table(type), null)) {
            // COUNT(*) returns one row even for an empty table, so the 0 fallback only covers a
            // missing row.
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } catch (Exception e) {
            throw new DbException("count failed: " + type.getSimpleName(), e);
        }
    }

    /** All matching rows as beans (an empty list when none match). */
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    /** The first matching row as a bean, or null. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        // A limit of 1 under query's rowid order gives the earliest inserted match.
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        ensureTable(type);
        WhereBuilder where = selector.getWhereBuilder();
        List<T> result = new ArrayList<>();
        Map<String, Field> fields = fields(type);
        // All columns are fetched in rowid order, so results come back in insertion order.
        try (Cursor c = db.query(table(type), null, clause(where), args(where), null, null, "rowid", limit)) {
            // The bean needs a no-argument constructor of any visibility; without one the lookup
            // throws and the query fails with a DbException.
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object bean = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns with no matching field, such as the _empty placeholder or a column
                    // left from a removed field, are skipped. NULL cells leave the field at the
                    // value the constructor gave it.
                    Field f = fields.get(c.getColumnName(i));
                    if (f != null && !c.isNull(i)) {
                        f.set(bean, read(c, i, f));
                    }
                }
                result.add((T) bean);
            }
        } catch (Exception e) {
            throw new DbException("query failed: " + type.getSimpleName(), e);
        }
        return result;
    }

    /**
     * Creates the table with every current field, then reads the actual columns and adds those
     * missing, so a bean that gains a field gets a new column. Columns are never dropped or
     * retyped.
     */
    private void ensureTable(Class<?> type) throws DbException {
        if (checkedTables.contains(type)) {
            return;
        }
        Map<String, Field> fields = fields(type);
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
            if (fields.isEmpty()) {
                // SQLite requires at least one column, so a class with no fields gets a
                // placeholder column.
                sql.append("\"_empty\" INTEGER");
            }
            boolean first = true;
            for (Field f : fields.values()) {
                if (!first) {
                    sql.append(", ");
                }
                // Names are double-quoted, so field names that clash with SQL keywords still work
                // as columns.
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                first = false;
            }
            sql.append(')');
            db.execSQL(sql.toString());
            Set<String> existing = new HashSet<>();
            // Needed because CREATE TABLE IF NOT EXISTS leaves an existing table's columns
            // untouched.
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table(type) + ")", null)) {
                int nameIndex = c.getColumnIndex("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(nameIndex));
                }
            }
            for (Field f : fields.values()) {
                if (!existing.contains(f.getName())) {
                    db.execSQL("ALTER TABLE " + table(type) + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
            // Recorded only after success, so a failed check runs again on the next call.
            checkedTables.add(type);
        } catch (Exception e) {
            throw new DbException("cannot create table " + type.getSimpleName(), e);
        }
    }

    private static String table(Class<?> type) {
        // Quoted simple class name without the package; a class a.b.Item becomes "Item" in quotes.
        return "\"" + type.getSimpleName() + "\"";
    }

    private static String clause(WhereBuilder where) {
        return where == null ? null : where.getClause();
    }

    private static String[] args(WhereBuilder where) {
        if (where == null) {
            return null;
        }
        String[] args = where.getArgs();
        // An empty argument array becomes null, the form SQLiteDatabase takes for no arguments.
        return args.length == 0 ? null : args;
    }

    /** Instance fields of the class and its superclasses, by name (subclass fields win). */
    private static Map<String, Field> fields(Class<?> type) {
        // Keeps insertion order: the class's own fields first, then each superclass's fields,
        // which is also the column order of a new table.
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static, transient and synthetic fields get no column. A name already taken by a
                // subclass field hides the superclass field of that name.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || map.containsKey(f.getName())) {
                    continue;
                }
                // Private fields must be made accessible before they can be read or set.
                f.setAccessible(true);
                map.put(f.getName(), f);
            }
        }
        return map;
    }

    private static String sqlType(Class<?> t) {
        // Whole numbers, booleans (as 0/1) and dates (as milliseconds) are all stored as INTEGER.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Strings, chars, enums and any other type stored as JSON all use TEXT.
        return "TEXT";
    }

    private static ContentValues values(Object entity, Set<String> only) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(entity.getClass()).values()) {
            // With a column filter, fields outside it are left out of the values entirely, so
            // their columns keep their stored content.
            if (only != null && !only.contains(f.getName())) {
                continue;
            }
            // ContentValues keys go into the SQL as they are: quote them like the table's columns
            String name = "\"" + f.getName() + "\"";
            Object v = f.get(entity);
            Class<?> t = f.getType();
            if (v == null) {
                // A null field becomes SQL NULL, which read never sees because query skips NULL
                // cells.
                cv.putNull(name);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                // Short and byte values are widened to int.
                cv.put(name, ((Number) v).intValue());
            } else if (v instanceof Long) {
                cv.put(name, (Long) v);
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                cv.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Date) {
                cv.put(name, ((Date) v).getTime());
            } else if (v instanceof CharSequence || v instanceof Character || t.isEnum()) {
                // Enums are stored by constant name, and chars as one-character strings.
                cv.put(name, t.isEnum() ? ((Enum<?>) v).name() : v.toString());
            } else {
                // Any other object, such as a list or nested bean, is written as fastjson text.
                cv.put(name, JSON.toJSONString(v));
            }
        }
        return cv;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Field f) {
        // The field's declared type, not the column's stored type, decides which cursor getter is
        // used.
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (Date.class.isAssignableFrom(t)) {
            return new Date(c.getLong(i));
        } else if (t == String.class || t == CharSequence.class) {
            return c.getString(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            // An empty string gives the zero character.
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t.isEnum()) {
            // The stored name must match a constant; an unknown name throws, and query reports it
            // as a DbException.
            return Enum.valueOf((Class<Enum>) t, c.getString(i));
        }
        // The generic field type is passed so that, for example, a List of beans comes back with
        // bean elements rather than plain JSON objects.
        return JSON.parseObject(c.getString(i), f.getGenericType());
    }
}
