// Stand-in for ActiveAndroid's table mapping (com.activeandroid.TableInfo): reads @Table/@Column, creates tables on demand, binds values.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {
    private TableInfo() {
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null)
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        return table.name();
    }

    /** The @Column fields of the type and its superclasses, made accessible. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The database, with the type's table created if it does not exist yet. */
    public static SQLiteDatabase open(Class<?> type) {
        // Runs CREATE TABLE IF NOT EXISTS on every call; real ActiveAndroid creates tables when
        // the database is first created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type))
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class)
            return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class)
            return "REAL";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class)
            return "INTEGER";
        // Real ActiveAndroid also stores Date, Calendar and Model fields through its serializers;
        // this stub throws for them.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /** Binds one value (1-based index) by its type. */
    public static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null)
            statement.bindNull(index);
        else if (value instanceof Boolean)
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float)
            statement.bindDouble(index, ((Number) value).doubleValue());
        else if (value instanceof Number)
            statement.bindLong(index, ((Number) value).longValue());
        else
            statement.bindString(index, value.toString());
    }
}
