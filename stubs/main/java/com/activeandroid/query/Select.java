// Stand-in for ActiveAndroid's com.activeandroid.query.Select: reads every row of a Model's table.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static class From<T extends Model> {
        private final Class<T> type;

        From(Class<T> type) {
            this.type = type;
        }

        public int count() {
            return (int) DatabaseUtils.queryNumEntries(TableInfo.open(type), TableInfo.tableName(type));
        }

        /**
         * Reads every row: unlike real ActiveAndroid, this From has no where, orderBy or limit.
         */
        public List<T> execute() {
            List<T> rows = new ArrayList<>();
            List<Field> fields = TableInfo.columns(type);
            try (Cursor cursor = TableInfo.open(type).rawQuery("SELECT * FROM " + TableInfo.tableName(type), null)) {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T row = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndexOrThrow(TableInfo.columnName(field));
                        if (!cursor.isNull(index))
                            field.set(row, read(cursor, index, field.getType()));
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }

        private static Object read(Cursor cursor, int index, Class<?> type) {
            if (type == long.class || type == Long.class)
                return cursor.getLong(index);
            if (type == int.class || type == Integer.class)
                return cursor.getInt(index);
            if (type == boolean.class || type == Boolean.class)
                return cursor.getInt(index) != 0;
            if (type == double.class || type == Double.class)
                return cursor.getDouble(index);
            if (type == float.class || type == Float.class)
                return cursor.getFloat(index);
            return cursor.getString(index);
        }
    }
}
