/*
 * Reads and deletes rows of the nudity_detection table through Room, and samples a zxing BitMatrix
 * along lines between ResultPoints. deleteById and getAll each open a Sentry child span when a
 * parent span is active and finish it in a finally block. Neither field is set here, so callers
 * must assign both before the instance methods run.
 */
package app.codec;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import app.persistence.dao.NudityDetectionDao;
import app.persistence.dao.NudityDetectionDeleteStatement;
import app.persistence.entity.CacheEntry;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

/**
 * The database field is cast per method: RoomDatabase for the queries, and BitMatrix for the
 * point helpers.
 */
public final class NudityDetectionStore implements NudityDetectionDao {
    /**
     * Delete statement shared across calls; deleteById borrows it and hands it back each time.
     */
    public Object statementPool;
public Object database;

    /**
     * Deletes the row whose id equals i inside a transaction. The span is marked OK only if the
     * delete and setTransactionSuccessful both complete.
     */
    @Override
    public void deleteById(int i) {
        SharedSQLiteStatement statementPool = (NudityDetectionDeleteStatement) this.statementPool;
        RoomDatabase roomDb = (RoomDatabase) this.database;
        ISpan parentSpan = Sentry.getSpan();
        ISpan span;
        // With no active parent span, span stays null and every later span call is skipped.
        if (parentSpan != null) {
            span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.NudityDetectionDao");
        } else {
            span = null;
        }
        roomDb.assertNotSuspendingTransaction();
        // The borrowed statement binds i to its first parameter. The outer finally releases it
        // even when the transaction throws.
        SupportSQLiteStatement acquire = statementPool.acquire();
        acquire.bindLong(1, i);

        try {
            roomDb.beginTransaction();
            try {
                // If this throws, setTransactionSuccessful is never reached, so endTransaction
                // rolls back and the span finishes without a status.
                acquire.executeUpdateDelete();
                roomDb.setTransactionSuccessful();
                if (span != null) {
                    span.setStatus(SpanStatus.OK);
                }
            } finally {
                roomDb.endTransaction();
                if (span != null) {
                    span.finish();
                }
            }
        } finally {
            statementPool.release(acquire);
        }
    }

    /**
     * Reads every row, ordered by ascending id, into a CacheEntry array; an empty table yields an
     * empty array.
     */
    @Override
    public CacheEntry[] getAll() {
        RoomDatabase database2 = (RoomDatabase) this.database;
        ISpan parentSpan = Sentry.getSpan();
        ISpan dbSpan;
        if (parentSpan != null) {
            dbSpan = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.NudityDetectionDao");
        } else {
            dbSpan = null;
        }
        // The query takes no bind arguments, hence the 0. It is released in the finally block
        // after the cursor closes.
        RoomSQLiteQuery statementQuery = RoomSQLiteQuery.acquire("SELECT * FROM nudity_detection ORDER BY id ASC", 0);
        database2.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database2, statementQuery, false);
        try {
            // Column positions are looked up once by name, and getColumnIndexOrThrow fails if any
            // of the nine columns is absent.
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "neutral");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "explicit");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "suggestive");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "has_image");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "event_model_type");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "cast_id");
            int index9 = CursorUtil.getColumnIndexOrThrow(query, "confidence");

            // The array is sized from the cursor's row count up front, and i tracks the next free
            // slot.
            CacheEntry[] cacheEntryArr = new CacheEntry[query.getCount()];
            int i = 0;
            while (query.moveToNext()) {
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.id = query.getInt(index);
                cacheEntry.neutral = query.getFloat(index2);
                cacheEntry.explicit = query.getFloat(index3);
                cacheEntry.suggestive = query.getFloat(index4);
                cacheEntry.timestamp = query.getLong(index5);
                cacheEntry.hasImage = query.getInt(index6) != 0;
                cacheEntry.eventModelType = query.getString(index7);
                cacheEntry.castId = query.getString(index8);
                cacheEntry.confidence = query.getString(index9);
                cacheEntryArr[i] = cacheEntry;
                i++;
            }
            return cacheEntryArr;
        } finally {
            query.close();
            if (dbSpan != null) {
                dbSpan.finish();
            }
            statementQuery.release();
        }
    }

    // Walks the line between the two points and counts how often the matrix value flips.
    public int countTransitions(ResultPoint a, ResultPoint b) {
        BitMatrix matrix = (BitMatrix) this.database;
        // Coordinates are truncated to ints before stepping.
        int x = (int) a.getX();
        int y = (int) a.getY();
        int ex = (int) b.getX();
        int by = (int) b.getY();
        // A line steeper than 45 degrees has its axes swapped, so the loop always steps along the
        // longer axis. The matrix lookups swap them back through b2.
        boolean b2 = Math.abs(by - y) > Math.abs(ex - x);
        if (b2) {
            int t = x; x = y; y = t;
            t = ex; ex = by; by = t;
        }
        int dx = Math.abs(ex - x);
        int dy = Math.abs(by - y);
        // Example a=(0,0), b=(4,2): dx=4, dy=2, err=-2. The loop samples (0,0), (1,0), (2,1) and
        // (3,1). i steps up after j=1 and again after j=3.
        int err = -dx / 2;
        int ys = y < by ? 1 : -1;
        int xs = x < ex ? 1 : -1;
        int transitions = 0;
        // last starts at the start cell, so the first pass compares that cell with itself and
        // never counts it.
        boolean last = matrix.get(b2 ? y : x, b2 ? x : y);
        // The loop stops once j reaches ex, so the end cell is never sampled. Equal start and end
        // along the long axis return 0.
        for (int j = x, i = y; j != ex; j += xs) {
            boolean current = matrix.get(b2 ? i : j, b2 ? j : i);
            if (current != last) {
                transitions++;
                last = current;
            }
            err += dy;
            if (err > 0) {
                // Stops the walk rather than moving the short-axis coordinate past the end row.
                if (i == by) break;
                i += ys;
                err -= dx;
            }
        }
        return transitions;
    }

    public boolean isInBounds(ResultPoint p) {
        // The upper limits are exclusive, so a point whose x equals the width is outside.
        return p.getX() >= 0.0f && p.getX() < (float) ((BitMatrix) this.database).getWidth() && p.getY() > 0.0f && p.getY() < (float) ((BitMatrix) this.database).getHeight();
    }

    /**
     * Moves each coordinate one unit away from (cx, cy), and a coordinate equal to the center
     * moves up by one. Example: (3,7) with center (5,5) becomes (2,8).
     */
    public static ResultPoint nudgePoint(ResultPoint p, float cx, float cy) {
        return new ResultPoint(
                p.getX() < cx ? p.getX() - 1.0f : p.getX() + 1.0f,
                p.getY() < cy ? p.getY() - 1.0f : p.getY() + 1.0f);
    }

    /**
     * Returns the point 1/(division+1) of the way from a to b; a=(0,0), b=(10,20) and division 4
     * give (2,4). A division of -1 divides by zero and yields infinite or NaN coordinates.
     */
    public static ResultPoint interpolatePoint(ResultPoint a, ResultPoint b, int division) {
        return new ResultPoint(a.getX() + (b.getX() - a.getX()) / (division + 1), a.getY() + (b.getY() - a.getY()) / (division + 1));
    }
}
