/*
 * Opens the SDK's SQLite database through a full path in the app's databases folder, creating that
 * folder if it is missing. onCreate and onUpgrade are empty, so this helper creates no tables and
 * a version change leaves the schema as it was.
 */
package cn.zenvomex.littlesdk.imp.middle.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 提供数据库的管理。
 * 
 */
public class SJBaseDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "sjsdk.db";
	public static final int VERSION = 1;

	public SJBaseDbHelper(Context context) {
		super(context, getMyDatabaseName(context), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
	}

	// the database lives in the app's own databases folder
	private static String getMyDatabaseName(Context ctx) {

		String path = ctx.getDatabasePath(DB_NAME).getParent() + "/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path + DB_NAME;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
