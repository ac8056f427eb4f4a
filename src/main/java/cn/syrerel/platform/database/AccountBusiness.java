/*
 * Stores recent logins in a SQLite table in which a higher AUTOINCREMENT _id means a newer login.
 * Each public method opens the database through the one helper and closes the helper before it
 * returns, so no connection stays open between calls. Both write paths read the saved passwords
 * first, so a caller can leave a password out and keep the stored one.
 */
package cn.syrerel.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.syrerel.platform.AccountBean;
import cn.syrerel.platform.RuntimeData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved recent accounts, in a database on external storage. The row with the highest id is
 * the most recent login.
 */
public class AccountBusiness {

	private static final String DB_NAME = "platform_account.db";

	private static final String TABLE = "account";

	/**
	 * Used as the LIMIT of the trim in mergeAccount; with 5, a sixth distinct user pushes the
	 * oldest row out.
	 */
	private static final int KEPT = 5;

	/**
	 * queryAll reads the cursor by position, so this order fixes userid at index 0 and avatar at
	 * index 4.
	 */
	private static final String[] COLUMNS = {"userid", "username", "nickname", "password", "avatar"};

	private final SQLiteOpenHelper helper;

	public AccountBusiness() {
		Context context = RuntimeData.getInstance().context;
		File dir = context.getExternalFilesDir(null);
		// Because the name is an absolute path, the file is opened in the app's external files
		// directory rather than in the private database directory.
		helper = new SQLiteOpenHelper(context, new File(dir, DB_NAME).getAbsolutePath(), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Because userid is UNIQUE, replace in mergeAccount can swap out an older row for
				// the same user.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " userid INTEGER UNIQUE, username TEXT, nickname TEXT, password TEXT, avatar TEXT)");
			}

			// Only version 1 exists, so there is nothing to migrate.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Newest first. */
	public List<AccountBean> queryAll() {
		List<AccountBean> list = new ArrayList<AccountBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(new AccountBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4)));
			}
		} finally {
			cursor.close();
			helper.close();
		}
		return list;
	}

	/**
	 * Saves the account as the newest and keeps the 5 newest, as Platform's list does; an empty
	 * encryptPwd keeps the password saved before.
	 */
	public void mergeAccount(AccountBean bean, String encryptPwd) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			String password = encryptPwd;
			if (TextUtils.isEmpty(password)) {
				// If the user has no saved row, the map gives null and the row is stored with a
				// null password.
				password = savedPasswords(db).get(bean.userID);
			}
			// REPLACE deletes any row with the same userid and inserts a new one with a fresh,
			// higher _id, so a repeat login moves to the top instead of adding a duplicate.
			db.replace(TABLE, null, values(bean, password));
			// Deletes every row outside the five highest ids; for example, with ids 1 to 6
			// present, only row 1 goes.
			db.delete(TABLE, "_id NOT IN (SELECT _id FROM " + TABLE + " ORDER BY _id DESC LIMIT ?)",
					new String[] {String.valueOf(KEPT)});
		} finally {
			helper.close();
		}
	}

	/**
	 * Replaces the saved accounts with the list, first entry newest, keeping the saved passwords
	 * of the accounts that stay.
	 */
	public void syncAccountList(List<AccountBean> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Read before the delete below, because that delete removes the only stored copy of
			// the passwords.
			Map<Integer, String> passwords = savedPasswords(db);
			db.delete(TABLE, null, null);
			// Inserting from the last entry to the first gives the first entry the highest _id, so
			// queryAll returns the list in the given order.
			for (int i = list.size() - 1; i >= 0; i--) {
				AccountBean bean = list.get(i);
				String password = bean.password != null ? bean.password : passwords.get(bean.userID);
				db.insert(TABLE, null, values(bean, password));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	public void updatePassword(String encryptPwd, String userName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("password", encryptPwd);
			// Rows are matched by username, so every saved row with that name gets the new
			// password, and an unknown name changes nothing.
			db.update(TABLE, values, "username = ?", new String[] {userName});
		} finally {
			helper.close();
		}
	}

	private static Map<Integer, String> savedPasswords(SQLiteDatabase db) {
		Map<Integer, String> passwords = new HashMap<Integer, String>();
		Cursor cursor = db.query(TABLE, new String[] {"userid", "password"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				passwords.put(cursor.getInt(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return passwords;
	}

	private static ContentValues values(AccountBean bean, String password) {
		ContentValues values = new ContentValues();
		values.put("userid", bean.userID);
		values.put("username", bean.userName);
		values.put("nickname", bean.nickName);
		values.put("password", password);
		values.put("avatar", bean.avatar);
		return values;
	}
}
