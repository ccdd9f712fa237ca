/*
 * SQLite helper for the database "Payamresan" at schema version 10, with tables for push messages,
 * user info, files, ACK-miss records, tags, push-tag links and the ps table. onCreate creates
 * every table with IF NOT EXISTS and seeds the tags; onUpgrade reruns onCreate and then picks
 * migrations by old version. Version 2 gets a rebuilt push table, other versions below 7 get added
 * date and price columns, and versions below 9 other than 2 get the comment column. The backfill
 * helpers hash the newest user's phone number and password into a session key. With it they
 * decrypt the stored keyEnDe, then decrypt each message and pull a date or price out of it with a
 * regex.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.MessageTag;

import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.CryptoHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushDatabaseHelper extends SQLiteOpenHelper {


    public PushDatabaseHelper(Context context) {
        // Raising this version number makes the framework call onUpgrade with the stored old
        // version.
        super(context, "Payamresan", null, 10);
    }

    /**
     * The SQL strings below are built from these field values during construction, so these fields
     * must stay declared above them.
     */
    public String pushTable = "tbl_push";
    public String userInfoTable = "tbl_userinfo";
    public String fileTable = "tbl_file";
    public String ackMissTable = "tbl_ackmiss";
    public String tagTable = "tbl_tag";
    public String pushTagTable = "tbl_pushtag";
    public String psTable ="tbl_ps";


    public String column1   = "col1";
    public String column2   = "col2";
    public String column3   = "col3";
    public String column4   = "col4";
    public String column5   = "col5";
    public String column6   = "col6";
    public String column7   = "col7";
    public String column8   = "col8";
    public String column9   = "col9";

    /** The survey table is tbl_ps, and the ACK-miss table keeps the smsNo of each message. */
    public String surveyTable = psTable;
    public String smsNoTable = ackMissTable;
    /**
     * The survey names are only aliases for the generic col1 to col8 columns of tbl_ps; col9 has
     * no alias.
     */
    public String surveyId = column1;
    public String surveyMessage = column2;
    public String surveySmsNo = column3;
    public String surveyWasRead = column4;
    public String surveyDescription = column5;
    public String surveyMessageDate = column6;
    public String surveyPersianDate = column7;
    public String surveyDatetime = column8;




    /**
     * Columns are created in the order col1, col2, col5, col8, col7, col4, col3, col6, col9, not
     * in numeric order, so anything reading them by position must follow this order.
     */
    private String createPsTableSql =  "CREATE TABLE IF NOT EXISTS "+ psTable
            + " ("+column1 +" integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+column2+" text,"
            + column5+" text,"+column8 +" date ,"+ column7+" varchar(10) ,"
            + column4 + " Varchar(2)," + column3 + " Varchar(100),"+column6+" int,"+column9+" int);";


    /**
     * The final push schema already holds message_date, message_price and comment, so fresh
     * installs and the rebuilt version 2 table need no ALTER for them.
     */
    private String createPushTableSql =  "CREATE TABLE IF NOT EXISTS "+ pushTable
            + " (Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,message text,"
            + "siteurl varchar(1000),messagetype varchar(100),channel varchar(1000),datetime date ,persianDate varchar(10) ,was_read Varchar(2),"
            + "smsNo Varchar(100),message_date int,message_price INTEGER,comment varchar(1000));";

    /**
     * The backfill helpers read phonenumber, password and keyEnDe from the row with the highest
     * Id.
     */
    private String createUserInfoTableSql =  "CREATE TABLE IF NOT EXISTS "+ userInfoTable
            + " (Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,phonenumber varchar(20),"
            + "password varchar(4000),salt blob,simID varchar(1000),telNumber varchar(1000),IMEI  varchar(1000),otpCode Varchar(100),smsStatus Varchar(10),keyEnDe Varchar(500),"
            + "iv Varchar(1000),appVersion Varchar(1000),appVersion_Code Varchar(1000),"
            + "notify_messagetype Varchar(100),Has_Image Varchar(2),Has_Message Varchar(2),Has_OtherMessage Varchar(2));";


    private String createFileTableSql =  "CREATE TABLE IF NOT EXISTS "+ fileTable
            + "(Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,message text,datetime date ,"
            + "persianDate varchar(10) ,path varchar(1000) ,was_read Varchar(2),smsNo Varchar(100),extension Varchar(5),url varchar(1000) );";


    private String createAckMissTableSql =  "CREATE TABLE IF NOT EXISTS "+ ackMissTable
            + " (Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,smsNo Varchar(100));";

    private String createTagTableSql =  "CREATE TABLE IF NOT EXISTS "+ tagTable
            + " (Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,tagDesc Varchar(100),tagColor Varchar(100));";

    private String createPushTagTableSql =  "CREATE TABLE IF NOT EXISTS "+ pushTagTable
            + " (Id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,tagId integer,pushId integer);";




    // Migrations.
    /**
     * Seed default tags into the tags table.
     */
    private void seedTags(SQLiteDatabase db) {
        final MessageTag messageTag = new MessageTag(true);
        Cursor cursorTags = db.rawQuery("SELECT * FROM " + tagTable, null);
        // Tags are inserted only into an empty table, so rerunning onCreate during every upgrade
        // never duplicates them.
        if (cursorTags.getCount() == 0) {
            Map<String, String> tags = messageTag.getTagDescs();
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                ContentValues contentValues = new ContentValues();
                // Each map key becomes tagDesc and its value becomes tagColor.
                contentValues.put("tagDesc", entry.getKey());
                contentValues.put("tagColor", entry.getValue());
                db.insert(tagTable, null, contentValues);
            }
        }
        cursorTags.close();
    }

    /**
     * Fill in the file extension for existing file rows that pre-date the extension column.
     */
    private void fillFileExtensions(SQLiteDatabase db) {
        // Runs after rows are copied from tbl_image, which had no extension column, so every
        // copied row needs one.
        Cursor cursor = db.rawQuery("SELECT path , Id FROM " + fileTable, null);

        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String id=cursor.getString(cursor.getColumnIndex("Id"));
            // A row without a path keeps no extension.
            if (path == null) {
                cursor.moveToNext();
                continue;
            }
            String[] parts = path.split("/");
            ContentValues contentValues = new ContentValues();
            // Takes what follows the last dot of the last path segment: "/a/b/photo.jpeg" gives
            // "jpeg", and a segment without a dot is taken whole.
            String extension = parts[parts.length - 1].substring(parts[parts.length - 1].lastIndexOf('.') + 1);
            contentValues.put("extension", extension);
            // The Id is read as a string and concatenated into the where clause, so only that row
            // is updated.
            db.update(fileTable, contentValues, "Id=" + id, null);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Back-fill message_date for legacy messages.
     */
    private void backfillMessageDates(SQLiteDatabase db) {
        Cls_Controller controller = new Cls_Controller();

        // With limit 1 the loop sets the values at most once; with no user row both stay empty
        // strings.
        Cursor cursorUserinfo = db.rawQuery("SELECT phonenumber , password FROM " + userInfoTable + " order by Id Desc limit 1", null);
        cursorUserinfo.moveToFirst();
        String phonenumber = "";
        String password = "";
        while (!cursorUserinfo.isAfterLast()) {
            phonenumber = cursorUserinfo.getString(cursorUserinfo.getColumnIndex("phonenumber"));
            password = cursorUserinfo.getString(cursorUserinfo.getColumnIndex("password"));
            cursorUserinfo.moveToNext();
        }
        String sessionKey = "";
        try {
            // If hashing throws, the exception is only printed and sessionKey stays an empty
            // string.
            sessionKey = CryptoHelper.sha256Truncated(phonenumber + password, 32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String messageKey = "";

        Cursor cursorKey = db.rawQuery("SELECT keyEnDe FROM " + userInfoTable + " order by Id Desc limit 1", null);
        cursorKey.moveToFirst();
        while (!cursorKey.isAfterLast()) {
            // The output of controller.decrypt on keyEnDe becomes the key passed for every message
            // below.
            messageKey = controller.decrypt(cursorKey.getString(cursorKey.getColumnIndex("keyEnDe")), sessionKey);
            cursorKey.moveToNext();
        }

        // Every push row is read, with no filter on message type.
        Cursor cursorMessage = db.rawQuery(" SELECT   message  ,Id  FROM " + pushTable + "  ", null);

        if (cursorMessage.moveToFirst()) {
            do {
                // Each message is decrypted with the key recovered from keyEnDe before it is
                // searched.
                String message = controller.decrypt(cursorMessage.getString(cursorMessage.getColumnIndex("message")), messageKey);
                String id = cursorMessage.getString(cursorMessage.getColumnIndex("Id"));
                // Finds the first two-digit/two-digit/two-digit group. For example, "paid
                // 02/11/15" gives "02/11/15", which is stored as "021115" in the int column
                // message_date.
                Matcher matcher = Pattern.compile("\\d{2}\\/\\d{2}\\/\\d{2}").matcher(message);
                if (matcher.find()) {
                    String date = matcher.group().replace("/", "");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("message_date", date);
                    db.update(pushTable, contentValues, "Id=" + id, null);

                }
            } while (cursorMessage.moveToNext());
        }

        cursorMessage.close();
    }



    /**
     * Back-fill message_price for legacy messages that have a message type.
     */
    private void backfillMessagePrices(SQLiteDatabase db) {
        Cls_Controller controller = new Cls_Controller();

        // The key derivation repeats backfillMessageDates step for step, so both methods must stay
        // identical to decrypt the same messages.
        Cursor cursorUserinfo = db.rawQuery("SELECT phonenumber , password FROM " + userInfoTable + " order by Id Desc limit 1", null);
        cursorUserinfo.moveToFirst();
        String phonenumber = "";
        String password = "";
        while (!cursorUserinfo.isAfterLast()) {
            phonenumber = cursorUserinfo.getString(cursorUserinfo.getColumnIndex("phonenumber"));
            password = cursorUserinfo.getString(cursorUserinfo.getColumnIndex("password"));
            cursorUserinfo.moveToNext();
        }
        String sessionKey = "";
        try {
            sessionKey = CryptoHelper.sha256Truncated(phonenumber + password, 32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String messageKey = "";

        Cursor cursorKey = db.rawQuery("SELECT keyEnDe FROM " + userInfoTable + " order by Id Desc limit 1", null);
        cursorKey.moveToFirst();
        while (!cursorKey.isAfterLast()) {
            messageKey = controller.decrypt(cursorKey.getString(cursorKey.getColumnIndex("keyEnDe")), sessionKey);
            cursorKey.moveToNext();
        }

        // Only rows whose messagetype is neither null, empty nor "0" are searched for a price.
        Cursor cursorMessage = db.rawQuery(" SELECT   message  ,Id  FROM " + pushTable + "  where ifnull(messagetype,'') !='' And ifnull(messagetype,'') !='0'", null);

        if (cursorMessage.moveToFirst()) {
            do {
                String message = controller.decrypt(cursorMessage.getString(cursorMessage.getColumnIndex("message")), messageKey);
                String id = cursorMessage.getString(cursorMessage.getColumnIndex("Id"));
                // "1,250,000" matches as "1" then ",250," then "000" and is stored as 1250000.
                // ",500" also matches, with no leading digits, giving 500.
                Matcher matcher = Pattern.compile("\\d{0,3},((\\d{3},?)+)").matcher(message);
                if (matcher.find()) {
                    String price = matcher.group().replace(",", "");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("message_price", price);
                    db.update(pushTable, contentValues, "Id=" + id, null);

                }
            } while (cursorMessage.moveToNext());
        }


    }
    /**
     * Migrate the push table from version 2.
     * Copy data from the old table into a new table with new column schema
     * and drop the old table.
     */
    private void migratePushTableV2(SQLiteDatabase db) {
        // onCreate already ran with the old table present, so its CREATE was a no-op. Renaming
        // frees the name, and the CREATE on the next line then builds the new schema.
        db.execSQL("ALTER TABLE " + pushTable + " RENAME TO tmp_" + pushTable + ";");
        db.execSQL(createPushTableSql);
        // The old Data1 column becomes smsNo, and rows get fresh Ids in old Id order.
        // message_date, message_price and comment start null until the backfills run.
        db.execSQL("INSERT INTO " + pushTable + "(message, siteurl,messagetype,channel,datetime,persianDate,was_read,smsNo)  " +
                "SELECT message, siteurl,messagetype,channel,datetime,persianDate,was_read,Data1  FROM tmp_" + pushTable + " order by Id; ");
        db.execSQL("DROP TABLE tmp_" + pushTable + ";");
        // migrateImageTable selects smsNo from tbl_image, so the column must be added here before
        // that copy runs.
        db.execSQL("ALTER TABLE tbl_image ADD COLUMN smsNo Varchar(100);");
    }

    /**
     * Add the message_date column to the push table if missing and backfill values.
     */
    private void upgradeMessageDate(SQLiteDatabase db) {
        // The one-row query serves only to read column names; getColumnIndex gives -1 for a
        // missing column, even on an empty table.
        Cursor c = db.rawQuery("SELECT * FROM " + pushTable + " limit 1 ", null);
        if (c.getColumnIndex("message_date") < 0) {
            db.execSQL("ALTER TABLE " + pushTable + " ADD COLUMN message_date int;");
            // The backfill runs only when the column was just added, so a repeated upgrade skips
            // it.
            backfillMessageDates(db);
        }
    }


    /**
     * Add the message_price column to the push table if missing and backfill values.
     */
    private void upgradeMessagePrice(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM " + pushTable + " limit 1 ", null);
        if (c.getColumnIndex("message_price") < 0) {
            db.execSQL("ALTER TABLE " + pushTable + " ADD COLUMN message_price INTEGER;");
            backfillMessagePrices(db);
        }
    }


    /**
     * Migrate the image table into the file table and drop the old table.
     */
    private void migrateImageTable(SQLiteDatabase db) {
        try {
            // Any failure in these three steps is swallowed, and a failure before the drop leaves
            // tbl_image in place.
            db.execSQL("INSERT INTO " + fileTable +
                    " (message,datetime,persianDate,path,was_read,smsNo) " +
                    "select   message,datetime,persianDate,path,was_read,smsNo from tbl_image;");
            fillFileExtensions(db);
            db.execSQL("DROP TABLE tbl_image ;");
        } catch (Exception e) {
            // tbl_image may not exist; ignore and continue.
        }
    }



    /**
     * Add the comment column to the push table for version 9.
     */
    private void addCommentColumn(SQLiteDatabase db) {
        // SQLite rejects adding an existing column, so onUpgrade calls this only for versions
        // known to lack it.
        db.execSQL("ALTER TABLE " + pushTable + " ADD COLUMN comment Varchar(1000);");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // The tag table must exist before seedTags reads it; IF NOT EXISTS lets onUpgrade rerun
        // all of these safely.
        db.execSQL(createPushTableSql);
        db.execSQL(createUserInfoTableSql);
        db.execSQL(createFileTableSql);
        db.execSQL(createAckMissTableSql);
        db.execSQL(createTagTableSql);

        seedTags(db);

        db.execSQL(createPushTagTableSql);
        db.execSQL(createPsTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Creates any tables added since the old version and seeds empty tags, leaving existing
        // tables untouched.
        this.onCreate(db);



        if (oldVersion == 2) {
            // The rebuilt push table already has the date and price columns, so they are filled
            // here directly.
            migratePushTableV2(db);
            backfillMessageDates(db);
            backfillMessagePrices(db);
            migrateImageTable(db);
        }

        // For example, version 5 runs onCreate, both column upgrades, the image migration and
        // addCommentColumn; version 8 runs only onCreate and addCommentColumn; version 9 runs only
        // onCreate.
        if(oldVersion != 2 && oldVersion < 7) {
            upgradeMessageDate(db);
            upgradeMessagePrice(db);
            migrateImageTable(db);

        }






        // Every version before 9 lacks the column, except version 2, whose rebuilt table has it.
        if(oldVersion != 2 && oldVersion < 9) {
            addCommentColumn(db);
        }
    }
}
