// Stand-in for ActiveAndroid's com.activeandroid.Model: a row of the table its @Table names; it has no fields of its own, so Gson sees only the subclass's.
package com.activeandroid;

import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {

    /** Inserts this object as a new row and returns its row id. */
    public final Long save() {
        Class<?> type = getClass();
        List<Field> fields = TableInfo.columns(type);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(TableInfo.columnName(field));
            marks.append('?');
        }
        SQLiteStatement statement = TableInfo.open(type).compileStatement(
                "INSERT INTO " + TableInfo.tableName(type) + " (" + names + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < fields.size(); i++)
                TableInfo.bind(statement, i + 1, fields.get(i).get(this));
            return statement.executeInsert();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            statement.close();
        }
    }
}
