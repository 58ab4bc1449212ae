/*
 * Opens, and creates on first use, a SQLite database with one table of distinct package names,
 * shared by the whole process through one lazily built instance.
 */
package com.lenovo.powercenter.classicmode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <code>ClassicModePkgDBHelper</code> opens the database of the classic-mode package list.
 */
public class ClassicModePkgDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "classic_mode_pkg.db";

    private static final int DATABASE_VERSION = 1;

    private static ClassicModePkgDBHelper sInstance = null;

    private ClassicModePkgDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static ClassicModePkgDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the long-lived instance does not hold on to
            // whichever activity or service asked first.
            sInstance = new ClassicModePkgDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE makes a second insert of the same package name break the constraint instead of
        // storing a duplicate row.
        db.execSQL("CREATE TABLE packages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
