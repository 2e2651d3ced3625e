/*
 * Runs one SQL statement and then a count query on a database handed in by the caller, returning
 * the counts keyed by transport name. Only kind 2 is accepted; any other kind throws before the
 * database is touched.
 */
package statements;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import persistence.SqliteEventStore;

/** Kind 2: runs `statement`, then `countQuery` (rows of count, transport_name) into a map of name to count. */
public final class SqlStatementTask implements Function<SQLiteDatabase, Object> {
    public final SqliteEventStore store;
    public final String statement;
    public final String countQuery;
    public final int kind;

    public SqlStatementTask(SqliteEventStore store, String statement, String countQuery, int kind) {
        this.store = store;
        this.statement = statement;
        this.countQuery = countQuery;
        this.kind = kind;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown statement kind " + kind);
        }
        db.execSQL(statement);
        Map<String, Integer> counts = new HashMap<>();
        // Try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = db.rawQuery(countQuery, null)) {
            while (c.moveToNext()) {
                // Column 1 is the name and column 0 the count, so a name returned twice keeps the
                // count of its later row.
                counts.put(c.getString(1), c.getInt(0));
            }
        }
        return counts;
    }
}
