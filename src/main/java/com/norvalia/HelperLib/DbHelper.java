package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's local SQLite tables: the remembered login, the theme, the request history, the
 * mobile numbers whose OTP was validated, the service list, and the state, pattern and group
 * lists used by the registration and money-transfer forms.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "norvalia.db";
    private static final int DB_VERSION = 1;

    public static final String loginTable = "login";
    public static final String themeTable = "theme";
    public static final String historyTable = "history";
    public static final String mobileTable = "mobile";
    public static final String SERVICE_TABLE = "service";
    public static final String stateTable = "state";
    public static final String patternTable = "pattern";
    public static final String groupTable = "groups";

    /** Column of the history table holding the time (ms) a row was written. */
    private static final String CREATED_AT = "CreatedAt";

    /** Columns of each table, in the order insertRecord takes the values. */
    private static final Map<String, String[]> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put(loginTable, new String[]{"UserID", "Password"});
        COLUMNS.put(themeTable, new String[]{"Themename"});
        COLUMNS.put(historyTable, new String[]{"Detail"});
        COLUMNS.put(mobileTable, new String[]{"MobileNumber", "Status"});
        COLUMNS.put(SERVICE_TABLE, new String[]{"ServiceID", "ServiceName", "SmsCode", "ServiceType", "ServiceMode", "OperatorID"});
        COLUMNS.put(stateTable, new String[]{"StateID", "StateName"});
        COLUMNS.put(patternTable, new String[]{"PatternID", "PatternName"});
        COLUMNS.put(groupTable, new String[]{"GroupID", "GroupName"});
    }

    /** States offered by the forms (id, name). */
    private static final String[] STATES = {"Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh",
            "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Dadra and Nagar Haveli and Daman and Diu", "Delhi", "Goa",
            "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Ladakh",
            "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha",
            "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh",
            "Uttarakhand", "West Bengal"};

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> table : COLUMNS.entrySet()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getKey() + " (");
            for (String column : table.getValue()) {
                sql.append(column).append(" TEXT, ");
            }
            sql.append(CREATED_AT).append(" INTEGER)");
            db.execSQL(sql.toString());
        }
        for (int i = 0; i < STATES.length; i++) {
            db.execSQL("INSERT INTO " + stateTable + " (StateID, StateName) VALUES (?, ?)", new Object[]{String.valueOf(i + 1), STATES[i]});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : COLUMNS.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public Cursor getAll(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor findBy(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** Inserts one row; the values follow the table's column order. */
    public long insertRecord(String table, String... values) {
        String[] columns = COLUMNS.get(table);
        ContentValues row = new ContentValues();
        for (int i = 0; i < values.length && i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        row.put(CREATED_AT, System.currentTimeMillis());
        return getWritableDatabase().insert(table, null, row);
    }

    public long saveLogin(String userId, String password) {
        return insertRecord(loginTable, userId, password);
    }

    /** Deletes the rows written before now plus the given hours (a negative value looks back). */
    public int deleteOlderThan(String table, int hours) {
        long limit = System.currentTimeMillis() + hours * 3600000L;
        return getWritableDatabase().delete(table, CREATED_AT + " < ?", new String[]{String.valueOf(limit)});
    }
}
