package com.lanlaza.EasyCRM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's one access point to its SQLite database: the file easyCRM.sqlite that DbExportImport
 * backs up and restores. The schema and seed rows are in the asset easyCRM.sql.
 */
public class DBAdapter {

	private static final String DB_PATH = Environment.getDataDirectory() + "/data/" + DbExportImport.PACKAGE_NAME + "/databases/";
	private static final String DB_SCRIPT = "easyCRM.sql";
	private static DBAdapter dbAdapter;

	private Context context;
	private SQLiteDatabase db;

	private DBAdapter(Context context) {
		this.context = context;
	}

	public static synchronized DBAdapter getDBAdapterInstance(Context context) {
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(context.getApplicationContext());
		return dbAdapter;
	}

	/**
	 * Creates the database file with its tables and seed rows, only when the file does not exist:
	 * an existing (or restored) database stays as it is.
	 */
	public void createDataBase() throws IOException {
		File file = new File(DB_PATH, DbExportImport.DATABASE_NAME);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_SCRIPT);
		SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";");
			while (statements.hasNext()) {
				String sql = statements.next().trim();
				if (sql.length() > 0)
					newDb.execSQL(sql);
			}
		} finally {
			newDb.close();
			in.close();
		}
	}

	public void openDataBase() throws SQLException {
		if (db != null && db.isOpen())
			return;
		try {
			createDataBase();
		} catch (IOException e) {
			throw new SQLException(e.getMessage());
		}
		db = SQLiteDatabase.openDatabase(DB_PATH + DbExportImport.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public synchronized void close() {
		if (db != null)
			db.close();
		db = null;
	}

	public Cursor selectRecordsFromDB(String query, String[] selectionArgs) {
		return db.rawQuery(query, selectionArgs);
	}

	/**
	 * Reads every row of the query as strings; the cursor is closed before returning.
	 */
	public ArrayList<ArrayList<String>> selectRecordsFromDBList(String query, String[] selectionArgs) {
		ArrayList<ArrayList<String>> retList = new ArrayList<ArrayList<String>>();
		Cursor cursor = db.rawQuery(query, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					list.add(cursor.getString(i));
				retList.add(list);
			}
		} finally {
			cursor.close();
		}
		return retList;
	}

	/**
	 * @return column 0 of the first row: the count of the query
	 */
	public long FindDuplicate(String query, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(query, selectionArgs);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public long insertRecordsInDB(String tableName, String nullColumnHack, ContentValues initialValues) {
		return db.insert(tableName, nullColumnHack, initialValues);
	}

	public int updateRecordsInDB(String tableName, ContentValues initialValues, String whereClause, String[] whereArgs) {
		return db.update(tableName, initialValues, whereClause, whereArgs);
	}

	public int deleteRecordInDB(String tableName, String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}
}
