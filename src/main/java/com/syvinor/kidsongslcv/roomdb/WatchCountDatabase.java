/*
 * Lazily builds one process-wide Room database file named local_watchcount_db on the AppController
 * context and exposes its DAO. getINSTANCE is synchronized, so concurrent first calls build only
 * one instance.
 */
package com.syvinor.kidsongslcv.roomdb;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountDao;

public abstract class WatchCountDatabase extends RoomDatabase {

   private static final String DATABASE_NAME = "local_watchcount_db";

    private static WatchCountDatabase INSTANCE;


    public static synchronized WatchCountDatabase getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(AppController.getInstance(), WatchCountDatabase.class, DATABASE_NAME).build();
        }
        return INSTANCE;
    }

    /**
     * Room supplies the implementation. Each call on one database instance returns the same DAO
     * object.
     */
    public abstract WatchCountDao daoWatchCount();
}
