package com.lenovo.powercenter.classicmode.launcher;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.powercenter.classicmode.db.ClassicModePkgDBHelper;

/**
 * <code>ClassicPhoneBaseActivity</code> is base class of classic phone activity.
 * <p>
 * It refreshes the database file absolute path when the activity is created.<br>
 * Classic phone activity must inherit it, or needn't refresh database path
 */
public class ClassicPhoneBaseActivity extends Activity {

    private static final String TAG = "ClassicPhoneBaseActivity";

    protected static String mDatabaseDir = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        refreshDatabasePath();
    }

    protected void refreshDatabasePath() {
        ClassicModePkgDBHelper dbHelper = ClassicModePkgDBHelper.getInstance(this);
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                mDatabaseDir = db.getPath();
                Log.d(TAG, "refreshDatabasePath  mDatabaseDir = "+mDatabaseDir);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
