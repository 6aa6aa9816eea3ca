package com.evrolia.ger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's SQLite database. createDataBase makes it once: the CreateTablesData tables and the
 * master data tables, filled from the masterdata.txt asset. A query is the SQL followed by the
 * values that it binds.
 */
public class DBAdapter {

    static final String DATABASE_NAME = "ger.db";
    static final String MASTER_DATA = "masterdata.txt";

    Context context;
    SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
    }

    public void createDataBase() throws IOException {
        SQLiteDatabase database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            if (database.getVersion() == 0) {
                database.beginTransaction();
                try {
                    database.execSQL(CreateTablesData.SIMS_STUDENTREG_DETAILS);
                    database.execSQL(CreateTablesData.STUDENTREG_MASTER_DETAILS);
                    database.execSQL(CreateTablesData.HIMS_STAFFREG_DETAILS);
                    database.execSQL(CreateTablesData.HIMS_VARDENREG_DETAILS);
                    database.execSQL(CreateTablesData.USER_LOGIN_DETAILS);
                    loadMasterData(database);
                    database.setVersion(1);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } finally {
            database.close();
        }
    }

    /**
     * Each table in the asset starts with a line "#TABLE|COLUMN|COLUMN..."; each line after it is
     * a row, its values split by "|".
     */
    private void loadMasterData(SQLiteDatabase database) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(MASTER_DATA), "UTF-8"));
        String table = null;
        String[] columns = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String[] fields = line.split("\\|");
            if (line.startsWith("#")) {
                table = fields[0].substring(1);
                columns = Arrays.copyOfRange(fields, 1, fields.length);
                database.execSQL("CREATE TABLE " + table + "(" + TextUtils.join(" TEXT,", columns) + " TEXT)");
            } else if (!line.trim().isEmpty()) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], fields[i]);
                }
                database.insert(table, null, values);
            }
        }
        reader.close();
    }

    public void open() {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * The first column of the first row, or "" when there is no row.
     */
    public String getSingleValue(String... query) {
        ArrayList<String> values = getColumnValues(query);
        return values.isEmpty() ? "" : values.get(0);
    }

    /**
     * The first column of every row.
     */
    public ArrayList<String> getColumnValues(String... query) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(query[0], Arrays.copyOfRange(query, 1, query.length));
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
