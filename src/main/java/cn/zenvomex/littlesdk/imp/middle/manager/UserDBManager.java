/*
 * Keeps saved login accounts in a SQLite table named USER, one row per username, with the
 * password, the login time as millisecond text, and tourist and bind flags stored as the strings
 * "1" or "0". init must run first, because it sets the context and the helper that every other
 * method uses. On a first run, when no database file exists yet, init creates the table and copies
 * accounts in from older SharedPreferences files or from a file on external storage. Each data
 * method opens a writable database through the helper into the shared db field and closes it
 * before returning. The search methods signal a match by returning a non-null cursor, which the
 * add methods use to skip usernames already stored.
 */
package cn.zenvomex.littlesdk.imp.middle.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import cn.zenvomex.littlesdk.imp.middle.data.UserInfo;
import cn.zenvomex.littlesdk.utils.AES;
import cn.zenvomex.littlesdk.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDBManager {

	/**
	 * Every column except id is text, so login times and flags are stored as strings; username has
	 * no unique constraint, so duplicates are kept out only by the add methods checking first.
	 */
	private static final String CREATE_USER_TABLE = "create table USER(id integer primary key autoincrement, username text, password text,"
			+ "loginTime text, isTourist text, isBind text)";
	
	private Context context;

	/**
	 * Reassigned by each data method and closed at its end, so it is only valid inside one call.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "USER";
	private SJBaseDbHelper dbDatabaseHelper;
	
	public static UserDBManager userDBManager;
	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static UserDBManager getInstance(){
		if(userDBManager == null){
			userDBManager = new UserDBManager();
		}
		return userDBManager;
	}
	private UserDBManager(){
		
	}


	/**
	 * Returns true only when the path exists; any exception thrown while checking is reported as
	 * false.
	 */
	private boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void init(Context con) {
		context = con;

		// The file is checked before the helper opens it, since getWritableDatabase creates the
		// file and would hide whether this is a first run.
		String name = context.getDatabasePath(SJBaseDbHelper.DB_NAME)
				.getAbsolutePath();
		if (fileIsExists(name)) {
			Log.d("kxd", "fileIsExists");
			dbDatabaseHelper = new SJBaseDbHelper(context);
			db = dbDatabaseHelper.getWritableDatabase();
			db.close();
		} else {
			Log.d("kxd", "fileIs not Exists ");

			dbDatabaseHelper = new SJBaseDbHelper(context);
			db = dbDatabaseHelper.getWritableDatabase();
			// The table is created here only on the first-run branch, and before the migration
			// below, because the migration inserts through addUserInfo into USER.
			db.execSQL(CREATE_USER_TABLE);
			db.close();

			// 从个sharedPreferences文件中读取账号信息
			readLocalUserInfoFromSharedPreferences();

		}

	}

	
	/**
	 * Sets the current time in milliseconds as loginTime; if no row has this username, nothing
	 * changes and no row is inserted.
	 */
	public void updateUserInfo(String username, String password,
			String isTourist, String isBind) {
		Log.d("kxd", "bind7");
		db = dbDatabaseHelper.getWritableDatabase();

		Log.d("kxd", "bind8");

		db.execSQL(
				"update USER set password=? , loginTime=? , isTourist=? , isBind=? where username=?",
				new Object[] { password,
						System.currentTimeMillis() + "", isTourist, isBind,
						username });

		Log.d("kxd", "bind9");
		db.close();

	}

	/**
	 * Inserts only when searchUserInfoByUserName finds nothing; otherwise the found cursor is
	 * closed and the stored row is left as is, so adding "a" twice keeps the first password.
	 */
	public void addUserInfo(String username, String password, String isTourist,
			String isBind) {
		Cursor cursor = searchUserInfoByUserName(username);

		if (cursor == null) {
			Log.d("kxd", "not found");
			db = dbDatabaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("password", password);
			values.put("loginTime", System.currentTimeMillis() + "");
			values.put("isTourist", isTourist);
			values.put("isBind", isBind);

			db.insert(TABLE_NAME, null, values);

			db.close();
		} else {

			Log.d("kxd", "found");
			cursor.close();
		}

	}
	
	/**
	 * Same as the add above, but the caller supplies the login time text, which lets the migration
	 * keep each account's stored time.
	 */
	public void addUserInfo(String username, String password, String logintime, String isTourist,
			String isBind) {
		Cursor cursor = searchUserInfoByUserName(username);

		if (cursor == null) {
			Log.d("kxd", "not found");
			db = dbDatabaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("password", password);
			values.put("loginTime", logintime);
			values.put("isTourist", isTourist);
			values.put("isBind", isBind);

			db.insert(TABLE_NAME, null, values);

			db.close();
		} else {

			Log.d("kxd", "found");
			cursor.close();
		}

	}

	/**
	 * The loop only walks the cursor; the answer comes from getCount, so zero rows gives true and
	 * one or more gives false.
	 */
	public boolean checkTableIsEmpty() {

		db = dbDatabaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from USER", null);

		String username;
		String password;
		String loginTime;
		String isTourist;
		String isBind;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			username = cursor.getString(cursor.getColumnIndex("username"));
			password = cursor.getString(cursor.getColumnIndex("password"));
			loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
			isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
			isBind = cursor.getString(cursor.getColumnIndex("isBind"));
			cursor.moveToNext();
		}
		db.close();
		if (cursor.getCount() == 0) {
			Log.d("kxd", "checkTableIsEmpty 表中没有数据");
			cursor.close();
			return true;
		} else {
			Log.d("kxd", "checkTableIsEmpty 表中有数据, count = "+cursor.getCount());
			cursor.close();
			return false;
		}

	}

	/**
	 * Returns null rather than an empty list when the table has no rows.
	 */
	public List<UserInfo> getAllUserInfo() {
		List<UserInfo> result = new ArrayList<UserInfo>();
		db = dbDatabaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from USER", null);

		String username;
		String password;
		String loginTime;
		String isTourist;
		String isBind;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			username = cursor.getString(cursor.getColumnIndex("username"));
			password = cursor.getString(cursor.getColumnIndex("password"));
			loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
			isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
			isBind = cursor.getString(cursor.getColumnIndex("isBind"));

			UserInfo userInfo = new UserInfo();

			userInfo.setUsername(username);
			userInfo.setPassword(password);
			// loginTime must be decimal digits, as the add methods write it; other text makes
			// Long.parseLong throw NumberFormatException out of this method.
			userInfo.setLogintime(Long.parseLong(loginTime));
			// Only the exact string "1" counts as true; "0" or any other value gives false, and
			// the same rule applies to isTourist below.
			if (isBind.equals("1")) {
				userInfo.setBind(true);
			} else {
				userInfo.setBind(false);
			}
			
			if (isTourist.equals("1")) {
				userInfo.setTourist(true);
			} else {
				userInfo.setTourist(false);
			}

			result.add(userInfo);
			cursor.moveToNext();
		}
		db.close();
		if (cursor.getCount() == 0) {
			Log.d("kxd", "getAllUserInfo 表中没有数据");
			result = null;
		} else {
			Log.d("kxd", "getAllUserInfo 表中有数据, count = "+cursor.getCount());
			
		}
		cursor.close();
		return result;
	}

	/**
	 * 
	 * @param username
	 * @return Cursor = null 表明没找到， 否则找到
	 */
	public Cursor searchUserInfoByUserName(String username) {

		// Only the first matching row matters: the loop returns on its first pass, handing back
		// the open cursor already moved past that row, which callers here use only as a found
		// marker and must close.
		Cursor result = null;

		db = dbDatabaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from USER where username=?",
				new String[] { username });

		String user_name;
		String actual_password;
		String loginTime;
		String isTourist;
		String isBind;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			user_name = cursor.getString(cursor.getColumnIndex("username"));
			actual_password = cursor.getString(cursor.getColumnIndex("password"));
			loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
			isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
			isBind = cursor.getString(cursor.getColumnIndex("isBind"));

			result = cursor;
			cursor.moveToNext();
			db.close();
			return result;

		}
		cursor.close();
		db.close();

		return result;

	}

	/**
	 * 
	 * @return Cursor = null 表明没找到， 否则找到
	 */
	public Cursor searchTouristUserInfo() {

		// Matches rows whose isTourist is "1" and returns the open cursor still on the first one,
		// after logging its values; with no match the cursor is closed and null comes back.
		Cursor result = null;

		db = dbDatabaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from USER where isTourist=?",
				new String[] { "1" });

		String username;
		String password;
		String loginTime;
		String isTourist;
		String isBind;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			username = cursor.getString(cursor.getColumnIndex("username"));
			password = cursor.getString(cursor.getColumnIndex("password"));
			loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
			isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
			isBind = cursor.getString(cursor.getColumnIndex("isBind"));

			Log.d("kxd", "searchTouristUserInfo , username:" + username +", loginTime:" + loginTime +", isTourist:" + isTourist +", isBind:" + isBind);
			
			result = cursor;
			db.close();
			return result;

		}
		cursor.close();
		db.close();

		return result;

	}

	/**
	 * Removes every row with this username; with no match it deletes nothing.
	 */
	public void deleteUserInfo(String username) {

		db = dbDatabaseHelper.getWritableDatabase();

		db.delete(TABLE_NAME, "username = ?", new String[] { username });

		db.close();

	}
	
	/**
	 * Removes every tourist row at once.
	 */
	public void deleteTouristUserInfo() {

		db = dbDatabaseHelper.getWritableDatabase();

		db.delete(TABLE_NAME, "isTourist = ?", new String[] { "1" });

		db.close();

	}

	/**
	 * Runs only once, on first creation of the table.
	 */
	private void readLocalUserInfoFromSharedPreferences() {
		// Every value in LittleSDKAllUser is read as a JSON text with username, password and
		// logintime, and each account is stored as not a tourist and not bound; a malformed entry
		// is skipped and the rest still load.
		File allUserXmlFile = new File("/data/data/"
				+ context.getPackageName() + "/shared_prefs/LittleSDKAllUser.xml");

		if (allUserXmlFile.exists()) {
			Log.d("kxd", "LittleSDKAllUser exist");

			SharedPreferences mSharedPreferences = context
					.getSharedPreferences("LittleSDKAllUser",
							Context.MODE_PRIVATE);
			Map<String, ?> map = mSharedPreferences.getAll();
			if (!map.isEmpty()) {
				Iterator<String> iter = map.keySet().iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					String userInfo = (String) map.get(key);

					JSONObject userinfojson;
					try {
						userinfojson = new JSONObject(userInfo);
						String userName = userinfojson.getString("username");
						String passWord = userinfojson.getString("password");
						long loginTime = userinfojson.getLong("logintime");
						
						addUserInfo(userName, passWord,
								loginTime + "", "0","0");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		} else {
			Log.d("kxd", "LittleSDKAllUser not exist");
		}

		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"LittleSDKUser", Context.MODE_PRIVATE);
		// LittleSDKUser holds a single tourist account with AES-encrypted username and password, a
		// long logintime (0 when missing) and a boolean bind; it is stored with tourist "1" and
		// bind "1" or "0".
		if (!mSharedPreferences.getString("username", "").isEmpty()) {

			String userName = aes_decode(mSharedPreferences.getString(
					"username", ""));
			String passWord = aes_decode(mSharedPreferences.getString(
					"password", ""));
			long loginTime = mSharedPreferences.getLong("logintime", 0);
			String bind;
			if (mSharedPreferences.getBoolean("bind", false)) {
				bind = "1";
			} else {
				bind = "0";
			}

			addUserInfo(userName, passWord,
					String.valueOf(loginTime), "1",
					bind);

		} else {
			// 从外部存储中的旧账号文件迁移游客账号
			File tPath = getHardwarePath();

			// Used only when LittleSDKUser has no username: the file holds a JSON object with
			// encrypted username and password and logintime and bind as strings, and any read or
			// parse error is caught so init still finishes.
			if (tPath.exists()) {
				try {
					FileInputStream fin = new FileInputStream(tPath);

					int length = fin.available();
					// The whole file is read into one buffer sized by available(); an empty file
					// is skipped.
					if (length > 0) {
						byte[] buffer = new byte[length];
						fin.read(buffer);
						fin.close();
						String res = EncodingUtils.getString(buffer, "UTF-8");

						JSONObject object = new JSONObject(res);

						// Only the exact string "true" marks the account as bound.
						if (object.getString("bind").equals("true")) {
							addUserInfo(aes_decode(object.getString("username")),
									aes_decode(object.getString("password")),
									object.getString("logintime"), "1", "1");

						} else {
							addUserInfo(aes_decode(object.getString("username")),
									aes_decode(object.getString("password")),
									object.getString("logintime"), "1", "0");
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}


	/**
	 * Builds a new AES helper with a fixed key string on each call and returns its InvCipher
	 * output.
	 */
	private String aes_decode(String src) {
		AES encryption = new AES("YOUR_AES_KEY");
		return encryption.InvCipher(src);
	}
	
	/**
	 * The three directory names and the file name are the md5 values of four fixed words, placed
	 * under external storage root; missing directories are created even though the file is only
	 * read.
	 */
	private File getHardwarePath() {
		
		String c = "cn";
		String g = "zenvomex";
		String l = "littlesdk";
		String fullName = "username";

		CommonUtils instance = CommonUtils.instance();
		String cName = instance.md5(c);
		String gName = instance.md5(g);
		String lName = instance.md5(l);
		String nicknameName = instance.md5(fullName);

		String path = Environment.getExternalStorageDirectory().toString()
				+ "/";

		path += cName + "/" + gName + "/" + lName + "/";

		File tPath = new File(path);
		if (!tPath.exists()) {
			tPath.mkdirs();
		}

		File file = new File(path + "/" + nicknameName + ".xml");

		return file;

	}

	
}
