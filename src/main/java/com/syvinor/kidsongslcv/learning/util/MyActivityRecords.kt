package com.syvinor.kidsongslcv.learning.util

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The My Activities records: one row per finished activity, keyed by the id of its screenshot
 * (ScreenshotUtils.storeScreenshot, the capture time in milliseconds), with the activity, pack,
 * name and 0-3 rating. A screen that captures again under the same id updates its row.
 */
object MyActivityRecords {

    private const val TABLE = "my_activities"

    private class Db(context: Context) : SQLiteOpenHelper(context, "my_activities.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (screenshot_id INTEGER PRIMARY KEY, activity_id TEXT, pack_id TEXT, name TEXT, rating INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /** Stores (or updates) the record of the screenshot; nothing is stored without a screenshot. */
    @JvmStatic
    fun save(context: Context, screenshotId: Long?, activityId: String?, packId: String?, name: String?, rating: Int) {
        if (screenshotId == null || screenshotId <= 0L) return
        val values = ContentValues()
        values.put("screenshot_id", screenshotId)
        values.put("activity_id", activityId ?: "")
        values.put("pack_id", packId ?: "")
        values.put("name", name ?: "")
        values.put("rating", rating)
        Db(context).use { it.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }

    /** The records of the last keptHours hours, newest first. */
    @JvmStatic
    fun load(context: Context, keptHours: Int): ArrayList<MyActivitiesItems> {
        val items = ArrayList<MyActivitiesItems>()
        val since = System.currentTimeMillis() - keptHours * 3600_000L
        val format = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
        Db(context).use { db ->
            db.readableDatabase.query(
                TABLE, arrayOf("screenshot_id", "activity_id", "pack_id", "name", "rating"),
                "screenshot_id >= ?", arrayOf(since.toString()), null, null, "screenshot_id DESC"
            ).use { c ->
                while (c.moveToNext()) {
                    val id = c.getLong(0)
                    items.add(MyActivitiesItems(c.getString(1), c.getString(2), c.getString(3), format.format(Date(id)), ScreenshotUtils.screenshotFile(id).absolutePath, c.getInt(4)))
                }
            }
        }
        return items
    }

    /** The activities that have a record rated at least 1 (completed), whenever it was stored. */
    @JvmStatic
    fun activityIds(context: Context): Set<String> {
        val ids = HashSet<String>()
        Db(context).use { db ->
            db.readableDatabase.query(TABLE, arrayOf("activity_id"), "rating >= 1", null, null, null, null).use { c ->
                while (c.moveToNext()) ids.add(c.getString(0))
            }
        }
        return ids
    }

    /** Removes every record and its screenshot file. */
    @JvmStatic
    fun clear(context: Context) {
        Db(context).use { db ->
            db.writableDatabase.query(TABLE, arrayOf("screenshot_id"), null, null, null, null, null).use { c ->
                while (c.moveToNext()) ScreenshotUtils.screenshotFile(c.getLong(0)).delete()
            }
            db.writableDatabase.delete(TABLE, null, null)
        }
    }
}
