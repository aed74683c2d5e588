// Stand-in for ActiveAndroid's com.activeandroid.query.Delete: deletes the rows of a Model's table, all or those a where clause picks.
package com.activeandroid.query;

import android.database.sqlite.SQLiteStatement;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type);
    }

    public static class From {
        private final Class<? extends Model> type;
        private String where;
        private Object[] args = new Object[0];

        From(Class<? extends Model> type) {
            this.type = type;
        }

        /** The clause takes its values as "?" parameters, bound from args in order. */
        public From where(String clause, Object... args) {
            this.where = clause;
            this.args = args;
            return this;
        }

        /** Returns the number of rows deleted. */
        public int execute() {
            String sql = "DELETE FROM " + TableInfo.tableName(type) + (where == null ? "" : " WHERE " + where);
            SQLiteStatement statement = TableInfo.open(type).compileStatement(sql);
            try {
                for (int i = 0; i < args.length; i++)
                    TableInfo.bind(statement, i + 1, args[i]);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        }
    }
}
