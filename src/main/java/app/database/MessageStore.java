/*
 * Keeps the app's local SQLite data: received messages, file-bearing push messages, surveys,
 * stored SMS numbers, user tags with their links to messages, and a settings row holding the phone
 * number, password, salt and encrypted device fields. Incoming items go through save methods that
 * skip duplicates by smsNo. For a duplicate they mark the existing row unread and return 2;
 * otherwise they insert and return 1. Settings fields are encrypted with a session key hashed from
 * the stored phone number plus password. Message and survey text is decrypted with the keyEnDe
 * value read from that same row, so every reader depends on the settings row existing. Read and
 * delete methods also call ConfigPrefs so the unread badge moves with them.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.text.format.Time;

import app.config.ChatMessage;
import app.config.PushMessage;
import app.config.SmsTarget;
import app.config.SurveyMessage;
import app.config.MessageTag;
import app.security.ConfigPrefs;
import com.google.gson.Gson;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.CryptoHelper;
import com.dorsalix.mellat.utils.PersianDateConverter;
import com.dorsalix.mellat.utils.Cls_Controller;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each instance opens its own helper and writable handle when it is built. Most methods ask the
 * helper for a database on every call, while the delete methods go through the cached database
 * field.
 */
public class MessageStore {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Supplies the table and column names used in every query, as well as the database handles.
	 */
	private PushDatabaseHelper dbHelper;
	/**
	 * Used to read the version strings from resources and to pass to ConfigPrefs when the unread
	 * badge changes.
	 */
	private Context context;
	/**
	 * Shared by all methods for encrypt and decrypt. The key passed in decides what it applies to:
	 * the session key for settings columns, keyEnDe for message, survey and description text.
	 */
	private Cls_Controller crypto = new Cls_Controller();
	
	public MessageStore(Context context) {
		this.context = context;
		dbHelper = new PushDatabaseHelper(context);
		// This cached handle is the one that deletePush, deleteMessage, deleteSmsNo, deleteSurvey,
		// unlinkPushTags and deleteTag write through; reopen and openReadable replace it.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Removes a file-table row by Id and lowers the unread badge only when notifyType is "0"; any
	 * other value leaves the badge alone. notifyType must be non-null.
	 */
	public void deletePush(String id, String notifyType){
		database.delete(dbHelper.fileTable, "Id =? " , new String[] { id });
		if(notifyType.equals("0")){
			ConfigPrefs.decrementUnreadBadge(context);
		}
	}
	/**
	 * Stores a received message in the push table. It returns 2 when smsNo is already present, in
	 * which case the old row is set back to unread and nothing is inserted, and 1 after inserting.
	 * Null, empty and "0" smsNo values skip the duplicate check, so such messages are always
	 * inserted; an exception during the check is swallowed and also leads to an insert. The
	 * message text is stored as given, while the typed, untyped and search readers decrypt it with
	 * keyEnDe.
	 */
	public long saveReceivedMessage(String message, String siteUrl, String messageType, String channel, String smsNo, String messageDate, String messagePrice) {	
		PersianDateConverter converter =  new PersianDateConverter();
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		// android.text.format.Time counts months from 0, hence the +1: a month field of 2 reaches
		// the converter as 3.
		String today = converter.toPersianDate(time.year, time.month + 1, time.monthDay) ;
		try{
			// Example: if smsNo "57" is already in the push table, every row with that number gets
			// was_read "0" and the method returns 2 without inserting.
			if(smsNo!= null && !smsNo.equals("") && !smsNo.equals("0")){
				if(hasMessageWithSmsNo(smsNo)){
					markUnreadBySmsNo(smsNo, today);
					return 2;
				}
			}
		}catch(Exception ex){}

		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		ContentValues values = new ContentValues();
		values.put("message", message);
		values.put("datetime", currentDateTime());
		// Written as persiandate while the readers select persianDate; SQLite column names are
		// case-insensitive, so both refer to the same column.
		values.put("persiandate", today);
		values.put("siteurl", siteUrl);
		values.put("messagetype", messageType); 
		values.put("channel", channel); 
		values.put("smsNo", smsNo);		
		values.put("message_date", messageDate);		
		values.put("message_price", messagePrice);		
		// New rows always start unread; was_read holds the text "0" or "1".
		values.put("was_read", "0");
		db.insert(dbHelper.pushTable, null, values);

		return 1;
	}
	/**
	 * Sets every push-table row with this smsNo back to unread and always returns 1.
	 */
	private long markUnreadBySmsNo(String smsNo,String date){ 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();		
		values.put("was_read", "0");		 
		db.update(dbHelper.pushTable, values, "smsNo=?", new String[] { smsNo });
		return 1;
	}	
	/**
	 * True when any push-table row has this smsNo; ifnull maps a stored null to '' so the
	 * comparison never meets a null.
	 */
	private Boolean hasMessageWithSmsNo(String smsNo){ 
		String query= "SELECT *  ";
		query += "FROM " + dbHelper.pushTable + " where ifnull(smsNo,'') =?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =  db.rawQuery(query, new String[] { smsNo });
		if (cursor.getCount() == 0) return false;
		return true;
	}	
	
	/**
	 * Same existence test against the survey table's smsNo column, used by saveSurvey.
	 */
	private Boolean hasSurveyWithSmsNo(String smsNo){ 
		String query= "SELECT *  ";
		query += "FROM " + dbHelper.surveyTable + " where ifnull("+dbHelper.surveySmsNo+",'') =?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =  db.rawQuery(query, new String[] { smsNo });
		if (cursor.getCount() == 0) return false;
		return true;
	}	
	
	/**
	 * Same existence test against the SMS-number table, used by saveSmsNo.
	 */
	private Boolean hasSmsNoRecord(String smsNo){ 
		String query= "SELECT *  ";
		query += "FROM " + dbHelper.smsNoTable + " where ifnull(smsNo,'') =?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =  db.rawQuery(query, new String[] { smsNo });
		if (cursor.getCount() == 0) return false;
		return true;
	}
	
	/**
	 * Stores a file-bearing message in the file table using the same duplicate rule as
	 * saveReceivedMessage, but checked with hasPushWithSmsNo and reset with markPushUnread on this
	 * table. Returns 2 for a duplicate and 1 after inserting. getAllPushMessages reads these rows
	 * back through cursorToPushMessage, which decrypts the message column with keyEnDe.
	 */
	public long savePushMessage(ChatMessage msg) {	
		PersianDateConverter converter =  new PersianDateConverter();
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		String today = converter.toPersianDate(time.year, time.month + 1, time.monthDay) ;
		
		try{
			if(msg.getSmsNo()!= null && !msg.getSmsNo().equals("") && !msg.getSmsNo().equals("0")){
				if(hasPushWithSmsNo(msg.getSmsNo())){
					markPushUnread(msg.getSmsNo());
					return 2;
				}
			}
		}catch(Exception ex){}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("path", msg.getPath());
		values.put("persianDate", today);
		values.put("datetime", currentDateTime());
		values.put("smsNo", msg.getSmsNo()); 
		values.put("message", msg.getMessage()); 
		values.put("was_read", "0");
		values.put("extension", msg.getExtension());		 
		values.put("url", msg.getUrl());		 
		db.insert(dbHelper.fileTable, null, values);

		return 1;
	}
	/**
	 * Stores a survey, skipping duplicates by smsNo like the other save methods: 2 for a
	 * duplicate, 1 for an insert. Unlike the push tables, the survey text is encrypted here with
	 * keyEnDe, and getAllSurveys later decrypts it with the same key.
	 */
	public long saveSurvey(SurveyMessage msg) {	
		PersianDateConverter converter =  new PersianDateConverter();
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		String today = converter.toPersianDate(time.year, time.month + 1, time.monthDay) ;
		
		try{
			if(msg.getSmsNo()!= null && !msg.getSmsNo().equals("") && !msg.getSmsNo().equals("0")){
				if(hasSurveyWithSmsNo(msg.getSmsNo())){
					markSurveyUnread(msg.getSmsNo());
					return 2;
				}
			}
		}catch(Exception ex){}
		
		// Fetched once per call; it reads the settings row, so that row must exist for the
		// expected key to be used.
		String messageKey= getKeyEnDe();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(dbHelper.surveyMessage, crypto.encrypt(msg.getSurveyMessage(), messageKey));
		values.put(dbHelper.surveyDatetime, currentDateTime());
		values.put(dbHelper.surveyPersianDate, today);
		values.put(dbHelper.surveySmsNo, msg.getSmsNo());
		values.put(dbHelper.surveyMessageDate, msg.getMessageDate());		
		values.put(dbHelper.surveyWasRead, "0");
		db.insert(dbHelper.surveyTable, null, values);

		return 1;
	}	
	/**
	 * Returns every file-table row, newest Id first, each built by cursorToPushMessage. An empty
	 * table gives an empty list because moveToFirst leaves the cursor after the last row.
	 */
	public ArrayList<ChatMessage> getAllPushMessages() { 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cursor = db.rawQuery("select * from " + dbHelper.fileTable + " order by Id DESC", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) { 
			messages.add(cursorToPushMessage(cursor));
			cursor.moveToNext();
		}
		cursor.close(); 
		return messages;
	}

	/**
	 * Lists all tags in table order. Each tag is built with MessageTag(false) and carries its Id,
	 * so it can be passed to linkPushToTag or updateTag.
	 */
	public ArrayList<MessageTag> getAllTags() { 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<MessageTag> tags = new ArrayList<MessageTag>();
		Cursor cursor = db.rawQuery("select * from " + dbHelper.tagTable, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {			 
			MessageTag msg = new MessageTag(false);
			msg.setTagDesc(cursor.getString(cursor.getColumnIndex("tagDesc")));
			msg.setTagColor(cursor.getString(cursor.getColumnIndex("tagColor")));
			msg.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			tags.add(msg);			
			cursor.moveToNext();
		}
		cursor.close(); 
		return tags;
	}

	/**
	 * Returns surveys newest first. Each stored survey text is decrypted with keyEnDe and parsed
	 * with Gson into a second SurveyMessage. That object's description is decrypted again with the
	 * same key, and the parsed object is attached to the row-level one. The stored text must
	 * therefore decrypt to JSON that Gson can map to SurveyMessage.
	 */
	public ArrayList<SurveyMessage> getAllSurveys() { 
		ArrayList<SurveyMessage> surveys = new ArrayList<SurveyMessage>();
		String query= " SELECT   ";
		query +=  dbHelper.surveyMessage +" , "+ dbHelper.surveyId + " , " + dbHelper.surveyDatetime + " , "+ dbHelper.surveyPersianDate + " , "+ dbHelper.surveyWasRead + " , "+ dbHelper.surveySmsNo +" , "+ dbHelper.surveyMessageDate ;
		query +=" FROM " + dbHelper.surveyTable  ;
		query +="  order by "+ dbHelper.surveyId+" Desc";
		// Read before the query so every row is decrypted with one key fetched once.
		String messageKey= getKeyEnDe();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
            	SurveyMessage survey = new SurveyMessage();	            	
            	survey.setSurveyMessage(crypto.decrypt(cursor.getString(cursor.getColumnIndex(dbHelper.surveyMessage)), messageKey));
            	survey.setId(cursor.getString(cursor.getColumnIndex(dbHelper.surveyId)));             	
            	survey.setSmsNo(cursor.getString(cursor.getColumnIndex(dbHelper.surveySmsNo)));             	 
            	survey.setdatetime(cursor.getString(cursor.getColumnIndex(dbHelper.surveyDatetime)));
            	survey.setPersianDate(cursor.getString(cursor.getColumnIndex(dbHelper.surveyPersianDate)));
            	survey.setWas_read(cursor.getString(cursor.getColumnIndex(dbHelper.surveyWasRead)));              
            	
         		// Parse the stored survey message into an object
            	String json = survey.getSurveyMessage();
            	
            	// The parsed JSON carries its own description field, which is why that field goes
            	// through decrypt only after parsing.
            	SurveyMessage sm = new Gson().fromJson(json, SurveyMessage.class);
            	sm.setDescription(crypto.decrypt(sm.getDescription(), messageKey));            	
         		survey.setSurveyMessageObj(sm);
            	            
            	surveys.add(survey);
            } while (cursor.moveToNext());
        }	 
		return surveys;
	}
	 

	/**
	 * Typed messages are push-table rows whose messagetype is neither null, '' nor '0'.
	 * getUntypedMessages takes exactly the complement, so each row appears in one of the two
	 * lists. Results are newest Id first, with message decrypted by keyEnDe and a null comment
	 * returned as ''.
	 */
	public ArrayList<PushMessage> getTypedMessages() { 
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
		String query= " SELECT  ";
		query +=  "message  ";		 
		query += ",Id  ";
		query += ",datetime  ";
		query += ",persianDate  ";
		query += ",ifnull(messagetype,'') messagetype  ";
		query += ",was_read  ";
		query += ",smsNo  ";
		query += ",message_date  ";
		query += ",message_price  ";
		query += ",ifnull(comment,'') comment  ";
		query += "FROM " + dbHelper.pushTable;
		query += "  where ifnull(messagetype,'') !='' And ifnull(messagetype,'') !='0'" ;
		query += " order by Id Desc";
		String messageKey= getKeyEnDe();
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
            	PushMessage message = new PushMessage();	            	
            	message.setpush_message(crypto.decrypt(cursor.getString(cursor.getColumnIndex("message")), messageKey));
            	message.setId(cursor.getString(cursor.getColumnIndex("Id")));             	 
            	message.setdatetime(cursor.getString(cursor.getColumnIndex("datetime")));
            	message.setpersianDate(cursor.getString(cursor.getColumnIndex("persianDate")));
            	message.setwas_read(cursor.getString(cursor.getColumnIndex("was_read")));
            	message.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            	messages.add(message);
            } while (cursor.moveToNext());
        }	 
		return messages;
	}

	/**
	 * Complement of getTypedMessages: rows whose messagetype is null, '' or '0', newest first,
	 * built the same way.
	 */
	public ArrayList<PushMessage> getUntypedMessages() { 
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
		String query= "SELECT  ";
		query +=  "message  ";		 
		query += ",Id  ";
		query += ",datetime  ";
		query += ",persianDate  ";
		query += ",ifnull(messagetype,'') messagetype ";
		query += ",was_read  ";
		query += ",smsNo   ";
		query += ",message_date  ";
		query += ",message_price  ";
		query += ",ifnull(comment,'') comment  ";
		query += "FROM " + dbHelper.pushTable;
		query += "  where ifnull(messagetype,'') ='' OR ifnull(messagetype,'') ='0'" ;
		query += " order by Id Desc";
		String messageKey= getKeyEnDe();
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
            	PushMessage message = new PushMessage();	            	
            	message.setpush_message(crypto.decrypt(cursor.getString(cursor.getColumnIndex("message")), messageKey));
            	message.setId(cursor.getString(cursor.getColumnIndex("Id")));             	 
            	message.setdatetime(cursor.getString(cursor.getColumnIndex("datetime")));
            	message.setpersianDate(cursor.getString(cursor.getColumnIndex("persianDate")));
            	message.setwas_read(cursor.getString(cursor.getColumnIndex("was_read")));
            	message.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            	messages.add(message);
            } while (cursor.moveToNext());
        }	 
		return messages;
	}
	 
	/**
	 * Searches the push table with optional filters joined by AND, skipping any filter whose value
	 * is empty; the date and price filters also treat null as empty. Each filter appends its
	 * placeholders to additionalWhere and its values to args in the same order. A new filter must
	 * keep that pairing, or values bind to the wrong placeholders.
	 */
	public ArrayList<PushMessage> searchMessages(String beginDate,String endDate,String minPrice, String maxPrice, String comment, String tags){		 
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>(); 
		ArrayList<String> args = new ArrayList<String>();
		String additionalWhere = "";
		
		if(beginDate ==null){beginDate="";}
		if(endDate ==null){endDate="";}
		// Both dates given: an inclusive range from beginDate to endDate.
		if(beginDate.equals("") == false && endDate.equals("") == false){
			additionalWhere +=" and message_date between ? And ?" ;
			args.add(beginDate);
			args.add(endDate);
		}
		// Only a begin date: both bounds are that value, so only rows whose message_date equals it
		// match.
		if(beginDate.equals("")== false && endDate.equals("") == true){
			additionalWhere +=" and message_date between ? And ?";
			args.add(beginDate);
			args.add(beginDate);
		}
		// Only an end date: likewise an exact match on endDate, not everything up to it.
		if(beginDate.equals("") == true && endDate.equals("") == false){
			additionalWhere +=" and message_date between ? And ?" ;
			args.add(endDate);
			args.add(endDate);
		}
		
		if(minPrice ==null){minPrice="";}
		if(maxPrice ==null){maxPrice="";}
		
		if(minPrice.equals("") == false && maxPrice.equals("") == false){
			additionalWhere +=" and message_price between ? And ?" ;
			args.add(minPrice);
			args.add(maxPrice);
		}
		// Only a minimum price: an exact match on it, like the single-date case.
		if(minPrice.equals("")== false && maxPrice.equals("") == true){
			additionalWhere +=" and message_price between ? And ?";
			args.add(minPrice);
			args.add(minPrice);
		}
		// Only a maximum price: the lower bound is the literal 0, so just one argument is added.
		// For example, maxPrice "500" matches prices from 0 to 500.
		if(minPrice.equals("") == true && maxPrice.equals("") == false){
			additionalWhere +=" and message_price between 0 And ?" ;
			args.add(maxPrice);
		}
		
		// Substring match: comment "abc" binds "%abc%". Unlike the dates and prices, comment must
		// be non-null here.
		if(comment.equals("") == false){
			additionalWhere +=" and comment LIKE ?" ;
			args.add("%" + comment + "%");
		}
		
		// tags is a comma list of tag Ids, and blank entries are dropped. Example: "3, ,5" yields
		// the placeholders "?,?" and args 3 and 5, so a message matches when it is linked to
		// either tag through the push-tag table. tags must be non-null.
		if(tags.equals("") == false){
			StringBuilder placeholders = new StringBuilder();
			for (String tag : tags.split(",")) {
				String tagId = tag.trim();
				if (tagId.equals("")) {
					continue;
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args.add(tagId);
			}
			additionalWhere +=" and  a.Id IN (Select pushId From "+dbHelper.pushTagTable+ " where TagId IN("+placeholders.toString()+"))" ;
		}
		
		String query= " SELECT  ";
		query +=  "message  ";		 
		query += ",Id  ";
		query += ",datetime  ";
		query += ",persianDate  ";
		query += ",ifnull(messagetype,'') messagetype  ";
		query += ",was_read  ";
		query += ",smsNo  ";
		query += ",ifnull(comment,'') comment  ";
		// The alias a lets the tag filter's subquery refer to the outer Id.
		query += "FROM " + dbHelper.pushTable+" a" ;
		// 1 = 1 lets every filter start with "and" without knowing whether it is the first.
		query += " Where 1 = 1 " + additionalWhere ;
		query += " order by a.Id Desc";
		String messageKey= getKeyEnDe();
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        // args keeps the order it was built in, matching the placeholders left to right.
        Cursor cursor =  db.rawQuery(query, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
            	PushMessage message = new PushMessage();	            	
            	message.setpush_message(crypto.decrypt(cursor.getString(cursor.getColumnIndex("message")), messageKey));
            	message.setId(cursor.getString(cursor.getColumnIndex("Id")));             	 
            	message.setdatetime(cursor.getString(cursor.getColumnIndex("datetime")));
            	message.setpersianDate(cursor.getString(cursor.getColumnIndex("persianDate")));
            	message.setwas_read(cursor.getString(cursor.getColumnIndex("was_read")));
            	message.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            	messages.add(message);
            } while (cursor.moveToNext());
        }	 
		return messages;
	}
	
	/**
	 * Closes through the helper. Afterwards the cached database field must be renewed with reopen
	 * before the delete methods use it.
	 */
	public void close() {
		dbHelper.close();
	}

	/** Opens the database again for writing, after a close(). */
	public MessageStore reopen() {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Replaces the cached handle with the helper's readable one, which the delete methods then
	 * keep using.
	 */
	public MessageStore openReadable() {
		database = dbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Creates the settings row. The phone number is stored plain, password and salt empty, and
	 * every other field encrypted with a key hashed from the phone number alone. That matches
	 * getSessionKey, which hashes phone number plus stored password, because the password is still
	 * empty. Returns 1 on success and 0 if anything throws.
	 */
	public long insertSettings(String phone, String otp, String simId, String IMEI, String telNumber, String smsStatus) {		
		try{
			
			// Example: with the password still "", getSessionKey later hashes phone + "", the same
			// input as here, so the fields written now decrypt with its key.
			String sessionKey= CryptoHelper.sha256Truncated(phone, 32);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("phonenumber", phone);
			values.put("password", "");
			values.put("salt", "");
			values.put("otpCode", crypto.encrypt(otp, sessionKey));
			values.put("simID", crypto.encrypt(simId, sessionKey));
			values.put("telNumber", crypto.encrypt(telNumber, sessionKey));
			values.put("IMEI", crypto.encrypt(IMEI, sessionKey));
			values.put("smsStatus", crypto.encrypt(smsStatus, sessionKey)); 
			// keyEnDe starts as an encrypted empty value until updateEncryptionKey stores another
			// one.
			values.put("keyEnDe", crypto.encrypt("", sessionKey));
			values.put("iv", crypto.encrypt("4tAx/fQ9C#!jFmj<", sessionKey));
			// Version name and code come from string resources, so they describe the build
			// installed when this runs.
			values.put("appVersion", crypto.encrypt(context.getString(R.string.versionName), sessionKey));
			values.put("appVersion_Code", crypto.encrypt(context.getString(R.string.versionCode), sessionKey));	
			values.put("notify_messagetype", crypto.encrypt("", sessionKey));	 
			// The three Has_ flags start at "1"; updateStatusFlags changes them later.
			values.put("Has_Image", crypto.encrypt("1", sessionKey));
			values.put("Has_Message", crypto.encrypt("1", sessionKey));
			values.put("Has_OtherMessage", crypto.encrypt("1", sessionKey));
			db.insert(dbHelper.userInfoTable, null, values);
			return 1;
		}catch(Exception ex){			
			return 0;
		}
	}
	/**
	 * Rewrites the listed encrypted settings fields with the supplied session key on every
	 * settings row, since no where clause is given. updatePasswordAndSalt uses it to move those
	 * fields to the key of a new password. Returns 1, or 0 if anything throws.
	 */
	private long updateSettings(String sessionKey, String otp, String simId, String IMEI, String telNumber, String smsStatus, String keyEnDe, String NotifyMessageType) {		
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues(); 
			values.put("otpCode", crypto.encrypt(otp, sessionKey));
			values.put("simID", crypto.encrypt(simId, sessionKey));
			values.put("telNumber", crypto.encrypt(telNumber, sessionKey));
			values.put("IMEI", crypto.encrypt(IMEI, sessionKey));
			values.put("smsStatus", crypto.encrypt(smsStatus, sessionKey));
			values.put("keyEnDe", crypto.encrypt(keyEnDe, sessionKey));
			values.put("iv", crypto.encrypt("4tAx/fQ9C#!jFmj<", sessionKey));
			values.put("appVersion", crypto.encrypt(context.getString(R.string.versionName), sessionKey));
			values.put("appVersion_Code", crypto.encrypt(context.getString(R.string.versionCode), sessionKey));	
			values.put("notify_messagetype", crypto.encrypt(NotifyMessageType, sessionKey));	
			db.update(dbHelper.userInfoTable, values, null, null);
			return 1;
		}catch(Exception ex){			
			return 0;
		}
	}
	/**
	 * Rewrites smsStatus and the three Has_ flags under the current session key on every settings
	 * row.
	 */
	public long updateStatusFlags(String smsStatus,String Has_Image,String Has_Message,String Has_OtherMessage) {		
		String sessionKey= getSessionKey();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("smsStatus", crypto.encrypt(smsStatus, sessionKey)); 
		values.put("Has_Image", crypto.encrypt(Has_Image, sessionKey));
		values.put("Has_Message", crypto.encrypt(Has_Message, sessionKey));
		values.put("Has_OtherMessage", crypto.encrypt(Has_OtherMessage, sessionKey));
		db.update(dbHelper.userInfoTable, values, null, null);
		return 0;
	}
	/**
	 * Stores a new version name and code under the current session key.
	 */
	public long updateVersion(String version,String versionCode) {		
		String sessionKey= getSessionKey();
				
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("appVersion", crypto.encrypt(version, sessionKey));
		values.put("appVersion_Code", crypto.encrypt(versionCode, sessionKey));
		 
		db.update(dbHelper.userInfoTable, values, null, null);
		return 0;
	}
	/**
	 * Stores notify_messagetype under the current session key; getNotifyMessageType reads it back.
	 */
	public long updateNotifyType(String notifyType) {		
		String sessionKey= getSessionKey();
				
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("notify_messagetype", crypto.encrypt(notifyType, sessionKey));
		 			 
		db.update(dbHelper.userInfoTable, values, null, null);
		return 0;
	}
	/**
	 * Stores keyEnDe encrypted with the session key. From then on getKeyEnDe returns it, and every
	 * message, survey and description reader and writer uses it.
	 */
	public long updateEncryptionKey(String key) { 
		String sessionKey= getSessionKey();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("keyEnDe", crypto.encrypt(key, sessionKey));
		db.update(dbHelper.userInfoTable, values, null, null);
		return 0;
	}	
	/**
	 * Sets every file-table row with this smsNo back to unread; returns 1, or 0 if the update
	 * throws.
	 */
	public long markPushUnread(String smsNo) {
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	
			ContentValues values = new ContentValues(); 
			values.put("was_read", "0");
			db.update(dbHelper.fileTable, values, "smsNo = ?", new String[] { String.valueOf(smsNo) });
			return 1;
		}catch(Exception ex){			
			return 0;
		}
	}
	/**
	 * Encrypts the description with keyEnDe and writes it to the survey rows whose smsNo column
	 * equals smsNo. getSurveyDescription reads it back by survey Id with the same key.
	 */
	public long updateSurveyDescription(String smsNo,String message) {		
		String messageKey= getKeyEnDe();
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(dbHelper.surveyDescription, crypto.encrypt(message, messageKey)); 
 
		db.update(dbHelper.surveyTable, values, dbHelper.surveySmsNo + " = " + smsNo , null);
		return 0;
	}		 
	/**
	 * Updates only the path and extension of the file-table row with msg's Id; returns 1, or 0 on
	 * an exception.
	 */
	public long updatePushFile(ChatMessage msg) {		
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("path", msg.getPath());
			values.put("extension", msg.getExtension());			 			
			db.update(dbHelper.fileTable, values, "Id = " + msg.getId(), null);
			return 1;
		}catch(Exception ex){			
			return 0;
		}
	}
	/**
	 * Changes the password and salt while keeping the encrypted settings readable. The current
	 * values are read first, while getSessionKey still hashes the old password. They are then
	 * written back under a key hashed from phone number plus the new password, and only after that
	 * is the new password stored. Reading after the password changed would use a key that no
	 * longer matches the stored fields. Returns the number of rows updated, or 0 on failure.
	 */
	public long updatePasswordAndSalt(String password, byte[] salt ) {
		
		try {
			String sessionKey= CryptoHelper.sha256Truncated(getPhoneNumber() + password, 32);
						
			ArrayList<String> settings = getSettingsList();
			// With no settings row there is nothing to re-encrypt, and only the password update
			// runs.
			if(settings.size() !=0){
				// Index mapping from getSettingsList: 2 otpCode, 4 simID, 5 IMEI, 8 telNumber, 1
				// smsStatus, 6 keyEnDe, 7 notify_messagetype. A 0 from updateSettings stops before
				// the password is changed.
				if (updateSettings(sessionKey,settings.get(2),settings.get(4),settings.get(5),settings.get(8),settings.get(1),settings.get(6),settings.get(7)) == 0)
					return 0;
			} 
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("password", password);
			values.put("salt", salt); 
			return db.update(dbHelper.userInfoTable, values, null, null); 			 			
			 
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Sets the free-text comment of a push-table row, which searchMessages matches by substring.
	 * Returns 1, or 0 if the update throws.
	 */
	public int updateComment(int id ,String comment){
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("comment", comment); 
			db.update(dbHelper.pushTable, values, "Id =" + id, null);
			return 1;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return 0;
		}
	}
	/**
	 * Returns the comment of the push-table row with this Id: the last one read if several match,
	 * and '' when none does or on an exception.
	 */
	public String getComment(int id){
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(dbHelper.pushTable, new String[]{ "comment" }, " Id = " + id, null, null, null, null);
			cursor.moveToFirst();
			String comment = "";
			while (!cursor.isAfterLast()) {
				comment = cursor.getString(cursor.getColumnIndex("comment"));
				cursor.moveToNext();
			}
			cursor.close();
			return comment;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return "";
		}
	}
	/**
	 * Marks a push-table row read and lowers the unread badge on every call, whatever the row's
	 * earlier state.
	 */
	public long markMessageRead(String messageId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("was_read", "1");
		db.update(dbHelper.pushTable, values, "Id=" + messageId, null);

		ConfigPrefs.decrementUnreadBadge(context);

		return 1;
	}
	/**
	 * Resets was_read on every survey row with this smsNo; saveSurvey uses it for a duplicate.
	 */
	private long markSurveyUnread(String smsNo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(dbHelper.surveyWasRead, "0");
		db.update(dbHelper.surveyTable, values, dbHelper.surveySmsNo + "=?", new String[] { smsNo });

		return 1;
	}
	/**
	 * Marks one survey read by its Id and lowers the unread badge.
	 */
	public long markSurveyRead(String messageId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(dbHelper.surveyWasRead, "1");
		db.update(dbHelper.surveyTable, values, dbHelper.surveyId + "=" + messageId, null);

		ConfigPrefs.decrementUnreadBadge(context);

		return 1;
	}
	/**
	 * Marks a file-table row read and lowers the badge; returns 1, or 0 if either step throws.
	 */
	public long markPushRead(String id) {
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	
			ContentValues values = new ContentValues(); 
			values.put("was_read", "1");
			db.update(dbHelper.fileTable, values, "Id = " + id, null);
			ConfigPrefs.decrementUnreadBadge(context);
			return 1;
		}catch(Exception ex){			
			return 0;
		}
	}
 
	/**
	 * Tag links are removed first so no push-tag row is left pointing at the deleted message. The
	 * badge is lowered only when notifyType is "0".
	 */
	public void deleteMessage(String id, String notifyType) {
		unlinkPushTags(id);
		database.delete(dbHelper.pushTable, "Id=" + id, null);
		
		if(notifyType.equals("0")){
			ConfigPrefs.decrementUnreadBadge(context);
		}
				
	}
	/**
	 * Removes every SMS-number row with this value.
	 */
	public void deleteSmsNo(String smsNo) {		
		database.delete(dbHelper.smsNoTable, "smsNo =? " , new String[] { smsNo });		
	}
	public void deleteSurvey(String id, String notifyType) {		
		database.delete(dbHelper.surveyTable, dbHelper.surveyId + "=" + id, null);		
		if(notifyType.equals("0")){
			ConfigPrefs.decrementUnreadBadge(context);
		}
	}
	/**
	 * Adds one push-to-tag link; these links drive getTagsForPush and the tag filter of
	 * searchMessages. Returns 1, or 0 on an exception.
	 */
	public int linkPushToTag(int pushId, int tagId){
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	
			ContentValues values = new ContentValues();
			values.put("pushId", pushId);
			values.put("tagId", tagId);
			db.insert(dbHelper.pushTagTable, null, values);
			return 1;
		}
		catch(Exception ex)
		{
			return 0;
		}
		
	}
	public void unlinkPushTags(String pushId){
	
		database.delete(dbHelper.pushTagTable, "pushId =? " , new String[] { pushId });		
	}
	/**
	 * Joins the link table with the tag table to list the tags on one push message. It returns
	 * null, not an empty list, when the query throws, so callers must handle both.
	 */
	public ArrayList<MessageTag> getTagsForPush(int pushId){
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
	
			ArrayList<MessageTag> tags = new ArrayList<MessageTag>();
			
			Cursor cursor = db.query(dbHelper.pushTagTable + "," + dbHelper.tagTable ,							
								new String[]{
											dbHelper.pushTagTable + ".tagId" ,
											dbHelper.tagTable + ".tagDesc" , 
											dbHelper.tagTable + ".tagColor"
											},
								dbHelper.pushTagTable + ".tagId = " + dbHelper.tagTable + ".Id And pushId = " + pushId, null, null, null, null);
	
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageTag tag = new MessageTag(false);
				tag.setId(cursor.getInt(cursor.getColumnIndex("tagId")));
				tag.setTagDesc(cursor.getString(cursor.getColumnIndex("tagDesc")));
				tag.setTagColor(cursor.getString(cursor.getColumnIndex("tagColor")));
				tags.add(tag);
				cursor.moveToNext();
			}
			cursor.close();
	
	
			return tags;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	
	}
	/**
	 * Returns the new tag's row id cast to int. SQLiteDatabase.insert yields -1 when the insert
	 * fails, and an exception gives 0.
	 */
	public int insertTag(MessageTag tag){
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("tagDesc", tag.getTagDesc());
			values.put("tagColor", tag.getTagColor());
			long id = db.insert(dbHelper.tagTable, null, values);
			return (int)id;
		}catch(Exception ex){
			return 0;
		}
	}
	/**
	 * Returns the number of tag rows updated, so 0 means no tag had that Id or the update threw.
	 */
	public int updateTag(MessageTag tag){
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("tagDesc", tag.getTagDesc());
			values.put("tagColor", tag.getTagColor());
			long r = db.update(dbHelper.tagTable, values, "Id =" + tag.getId(), null);
			return (int)r;
		}catch(Exception ex){
			return 0;
		}
	}
	/**
	 * Links are deleted before the tag itself, using the same Id argument, so no link row refers
	 * to a removed tag; exceptions are swallowed.
	 */
	public void deleteTag(String tagId){
		try{
			String[] args = new String[] { tagId };
			database.delete(dbHelper.pushTagTable, "tagId =? ", args);
			database.delete(dbHelper.tagTable, "Id =? ", args);
		}catch(Exception ex){}
	}
	/**
	 * Returns Has_Image from the newest settings row, decrypted with the session key, or '' when
	 * there is no row. The other single-field settings getters below follow the same pattern.
	 */
	public String getHasImage(){		 		
        String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "Has_Image" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        	values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("Has_Image")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
        if(values.size() !=0){        	   
        	 return  values.get(0); 
        } else { return "";}        
        
	}	
	
	/**
	 * Same read as getHasImage, for the Has_Message column.
	 */
	public String getHasMessage(){		 		
        String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "Has_Message" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        	values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("Has_Message")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
        if(values.size() !=0){        	   
        	 return  values.get(0); 
        } else { return "";}        
        
	}	
	
	/**
	 * Same read as getHasImage, for the Has_OtherMessage column.
	 */
	public String getHasOtherMessage(){		 		
        String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "Has_OtherMessage" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        	values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("Has_OtherMessage")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
        if(values.size() !=0){        	   
        	 return  values.get(0); 
        } else { return "";}        
        
	}		

	
	/**
	 * Returns the key for message, survey and description text. This is the newest settings row's
	 * keyEnDe decrypted with the session key, or '' when no settings row exists.
	 */
	public String getKeyEnDe(){		 		
        String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "keyEnDe" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        	values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("keyEnDe")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
        if(values.size() !=0){        	   
        	 return  values.get(0); 
        } else { return "";}        
        
	}
	
	/**
	 * notify_messagetype of the newest settings row, decrypted with the session key; '' when there
	 * is no row.
	 */
	public String getNotifyMessageType(){		 		
        String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "notify_messagetype" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        	values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("notify_messagetype")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
        if(values.size() !=0){        	   
        	 return  values.get(0); 
        } else { return "";}        
        
	}

	/**
	 * Returns the raw salt blob of the newest settings row. With no row, the 16-byte array
	 * allocated here is returned unchanged.
	 */
	public byte[] getSalt(){ 
		byte[] salt = new byte[16]; 
		String query= "SELECT ";
		query += "salt";
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		salt = cursor.getBlob(cursor.getColumnIndex("salt")) ;
        	cursor.moveToNext();
        }	 
        cursor.close();
       
		return salt;
	}
	
	/**
	 * The phone number is kept unencrypted and read without a key, because getSessionKey needs it
	 * to build the key.
	 */
	public String getPhoneNumber(){		
		try{
			ArrayList<String> values = new ArrayList<String>(); 
			String query= "SELECT ";
			query += "phonenumber";
			query += " FROM " + dbHelper.userInfoTable;		 
			query += " order by Id Desc limit 1";
			SQLiteDatabase db = dbHelper.getReadableDatabase(); 
	        Cursor cursor =  db.rawQuery(query, null);
	        cursor.moveToFirst(); 
	        while (!cursor.isAfterLast()) {         	           	
	        		values.add(cursor.getString(cursor.getColumnIndex("phonenumber"))) ;
	        	cursor.moveToNext();
	        }	 
	        cursor.close();
	        if(values.size() !=0){        	
	        	 return  values.get(0); 
	        } else { return "";}        
		}
		catch(Exception ex) {
			return ex.toString();
		}
	}
	/**
	 * Returns the password column as updatePasswordAndSalt wrote it, or '' when there is no row.
	 */
	public String getPassword(){ 
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "password";
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(cursor.getString(cursor.getColumnIndex("password"))) ;
        	cursor.moveToNext();
        }	 
        cursor.close();
		 if(values.size() !=0){        	
        	 return  values.get(0); 
        } else { return "";}  
	}
	
	/**
	 * Returns the newest settings row as nine strings in fixed order: 0 phonenumber, 1 smsStatus,
	 * 2 otpCode, 3 password, 4 simID, 5 IMEI, 6 keyEnDe, 7 notify_messagetype, 8 telNumber. Phone
	 * number and password come back as stored, and the rest are decrypted with the session key.
	 * The list is empty when there is no row, which updatePasswordAndSalt checks before indexing
	 * it.
	 */
	public ArrayList<String> getSettingsList(){ 
		String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "phonenumber";
		query += " ,smsStatus"; 			 
		query += " ,otpCode";
		query += " ,password";
		query += " ,simID";
		query += " ,IMEI";
		query += " ,keyEnDe";
		query += " ,notify_messagetype";
		query += " ,telNumber";
		query += "  FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(cursor.getString(cursor.getColumnIndex("phonenumber"))); 
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("smsStatus")), sessionKey)); 
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("otpCode")), sessionKey)); 
        		values.add(cursor.getString(cursor.getColumnIndex("password"))); 
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("simID")), sessionKey)); 
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("IMEI")), sessionKey)); 
        		// An empty stored keyEnDe is returned as is; any other value is decrypted.
        		values.add(cursor.getString(cursor.getColumnIndex("keyEnDe")).equals("")? cursor.getString(cursor.getColumnIndex("keyEnDe")) :  crypto.decrypt( cursor.getString(cursor.getColumnIndex("keyEnDe")), sessionKey)); 
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("notify_messagetype")), sessionKey));        		
        		values.add(crypto.decrypt( cursor.getString(cursor.getColumnIndex("telNumber")), sessionKey));
        	cursor.moveToNext();
        }	 
		cursor.close();
		return values;
	}
	
	/**
	 * smsStatus of the newest settings row, decrypted with the session key; '' when there is no
	 * row.
	 */
	public String getSmsStatus(){ 
		String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "smsStatus" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("smsStatus")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
		 if(values.size() !=0){        	
        	 return  values.get(0); 
        } else { return "";}         
	}
	
	/**
	 * appVersion_Code of the newest settings row, decrypted with the session key; '' when there is
	 * no row.
	 */
	public String getAppVersionCode(){ 
		String sessionKey= getSessionKey();
		 
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		try{
			ArrayList<String> values = new ArrayList<String>(); 
			String query= "SELECT ";
			query += "appVersion_Code" ;
			query += " FROM " + dbHelper.userInfoTable;		 
			query += " order by Id Desc limit 1";
			
	        Cursor cursor =  db.rawQuery(query, null);
	        cursor.moveToFirst(); 
	        while (!cursor.isAfterLast()) {         	           	
	        		values.add(
	        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("appVersion_Code")), sessionKey)
	        			); 
	        	cursor.moveToNext();
	        }	 
	        cursor.close();
			 if(values.size() !=0){        	
	        	 return  values.get(0); 
	        } else { return "";}
		}catch(Exception ex){
			return ex.toString();
		}
	}
	
	/**
	 * otpCode of the newest settings row, decrypted with the session key; '' when there is no row.
	 */
	public String getOtpCode(){ 
		String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "otpCode" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("otpCode")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
		 if(values.size() !=0){        	
        	 return  values.get(0); 
        } else { return "";}         
	}
	
	/**
	 * simID of the newest settings row, decrypted with the session key; '' when there is no row.
	 */
	public String getSimId(){ 
		String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "simID" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("simID")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
		 if(values.size() !=0){        	
        	 return  values.get(0); 
        } else { return "";}         
	}
	
	/**
	 * IMEI of the newest settings row, decrypted with the session key; '' when there is no row.
	 */
	public String getImei(){ 
		String sessionKey= getSessionKey();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += "IMEI" ;
		query += " FROM " + dbHelper.userInfoTable;		 
		query += " order by Id Desc limit 1";
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {         	           	
        		values.add(
        			crypto.decrypt(cursor.getString(cursor.getColumnIndex("IMEI")), sessionKey)
        			); 
        	cursor.moveToNext();
        }	 
        cursor.close();
		 if(values.size() !=0){        	
        	 return  values.get(0); 
        } else { return "";}           
	}
	
	/**
	 * Counts unread rows of the file table, not the push table, and returns the count as text.
	 * COUNT always yields one row, so an empty table gives "0" rather than ''.
	 */
	public String getUnreadPushCount(){		 
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT Count(1)Count_Unread";
		query += " FROM " + dbHelper.fileTable;	
		query += " where was_read = 0"; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {           	           	
      		values.add(cursor.getString(cursor.getColumnIndex("Count_Unread"))); 
      		cursor.moveToNext();
      	
        }	 
        if(values.size() !=0){    
	        return values.get(0); 
	    }
        return "";       
	}
	
	/**
	 * Lists every stored SMS number with its row Id, in table order.
	 */
	public ArrayList<SmsTarget> getSmsNoRecords(){		
		ArrayList<SmsTarget> list = new ArrayList<SmsTarget>(); 
		String query= "SELECT  ";
		query += "Id" ;
		query += " ,smsNo  ";
		query += "FROM " + dbHelper.smsNoTable +" ";			 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do { 
            	SmsTarget target = new SmsTarget();	            	
            	target.setId(cursor.getString(cursor.getColumnIndex("Id")));            	
            	target.setsmsNo(cursor.getString(cursor.getColumnIndex("smsNo"))); 
            	list.add(target);
            } while (cursor.moveToNext());
        }	
        return list;           
	}
	
	/**
	 * Decrypts the description of the survey with this Id using keyEnDe and trims surrounding
	 * whitespace; '' when no row matches.
	 */
	public String getSurveyDescription(String id){	
		
		String messageKey= getKeyEnDe();
		
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT ";
		query += dbHelper.surveyDescription ;		
		query += " FROM " + dbHelper.surveyTable ;
		query += " where " + dbHelper.surveyId+"="+id;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null) ;
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {           	           	
      		values.add(
      			 crypto.decrypt(cursor.getString(cursor.getColumnIndex(dbHelper.surveyDescription)), messageKey)
      		); 
      		cursor.moveToNext();
        }
        cursor.close();        
        if(values.size() !=0){    
	        return values.get(0).trim(); 
	    }
        return "";
	}
	/**
	 * Unread count that follows the same split as getUntypedMessages: messagetype null, '' or '0'.
	 */
	public String getUnreadUntypedCount(){		 
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT Count(1)Count_Unread";
		query += " FROM " + dbHelper.pushTable;	
		query += " where (ifnull(messagetype,'') ='' OR ifnull(messagetype,'') ='0')" + "and was_read = 0"; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {           	           	
      		values.add(cursor.getString(cursor.getColumnIndex("Count_Unread"))); 
      		cursor.moveToNext();
      	
        }	 
        if(values.size() !=0){    
	        return values.get(0); 
	    }
        return "";        
	}
	/**
	 * Unread count for the typed side of that split, matching getTypedMessages.
	 */
	public String getUnreadTypedCount(){		 
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT Count(1)Count_Unread";
		query += " FROM " + dbHelper.pushTable;	
		query += " where  ifnull(messagetype,'') !='' and ifnull(messagetype,'') !='0' and was_read = 0"; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {           	           	
      		values.add(cursor.getString(cursor.getColumnIndex("Count_Unread"))); 
      		cursor.moveToNext();
      	
        }	 
        if(values.size() !=0){    
	        return values.get(0); 
	    }
        return "";        
	}
	/**
	 * Number of unread surveys, returned as text.
	 */
	public String getUnreadSurveyCount(){		 
		ArrayList<String> values = new ArrayList<String>(); 
		String query= "SELECT Count(1)Count_Unread";
		query += " FROM " + dbHelper.surveyTable;	
		query += " where   "+  dbHelper.surveyWasRead +" = 0"; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =  db.rawQuery(query, null);
        cursor.moveToFirst(); 
        while (!cursor.isAfterLast()) {           	           	
      		values.add(cursor.getString(cursor.getColumnIndex("Count_Unread"))); 
      		cursor.moveToNext();
      	
        }	 
        if(values.size() !=0){    
	        return values.get(0); 
	    }
        return "";        
	}
	
	/**
	 * Records an SMS number unless it is already stored: 2 for a duplicate, 1 after inserting, 0
	 * if the insert throws. Null, empty and "0" values skip the duplicate check and are inserted.
	 */
	public long saveSmsNo(String smsNo){ 
		try{
			if(smsNo!= null && !smsNo.equals("") && !smsNo.equals("0")){
				if(hasSmsNoRecord(smsNo)){ 
					return 2;
				}
			}
		}catch(Exception ex){}

		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase(); 
			ContentValues values = new ContentValues();
			values.put("smsNo", smsNo); 
			db.insert(dbHelper.smsNoTable, null, values);
			return 1;
		}catch(Exception ex){return 0;}
	}
	
	/**
	 * Local time as yyyy-MM-dd HH:mm:ss, written to the datetime column of each new message, file
	 * and survey row.
	 */
	private String currentDateTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date());
	}
	
	/**
	 * Builds a ChatMessage from the current file-table row. keyEnDe is fetched again for every
	 * row, so a list of n rows runs n extra settings queries.
	 */
	private ChatMessage cursorToPushMessage(Cursor cursor) {		
		String messageKey= getKeyEnDe();
		 
		ChatMessage message = new ChatMessage();  
		message.setPath(cursor.getString(cursor.getColumnIndex("path")));
		message.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
		message.setPersianDate(cursor.getString(cursor.getColumnIndex("persianDate")));
		message.setMessage(crypto.decrypt( cursor.getString(cursor.getColumnIndex("message")), messageKey));		
		message.setId(cursor.getString(cursor.getColumnIndex("Id")));
		message.setWas_read(cursor.getString(cursor.getColumnIndex("was_read")));
		message.setSmsNo(cursor.getString(cursor.getColumnIndex("smsNo")));
		message.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
		message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		return message;
	}
	
	/**
	 * Duplicate test on the file table, used by savePushMessage. String.valueOf turns a null smsNo
	 * into "null", so the bound argument is never null.
	 */
	public Boolean hasPushWithSmsNo(String smsNo){
		String query= "SELECT *  ";		  
		query += "FROM " + dbHelper.fileTable + " where ifnull(smsNo,'') =?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =  db.rawQuery(query, new String[] { String.valueOf(smsNo) });
		if (cursor.getCount() == 0) return false;
		return true;
	}

	/**
	 * True when any push-table row has messagetype '102'; also false when the query throws.
	 */
	public Boolean hasType102Message(){
		try
		{
			String query= "SELECT *  ";		  
			query += "FROM " + dbHelper.pushTable + " where  ifnull(messagetype,'') ='102'";
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor =  db.rawQuery(query, null);
			if (cursor.getCount() == 0) return false;
			return true;
		}catch(Exception ex){return false;}
	}
	
	// Key derived from the stored phone number and password
	private String getSessionKey(){					
		try{		
			ArrayList<String> values = new ArrayList<String>(); 
			String query= "SELECT ";
			query += "phonenumber , password" ;
			query += " FROM " + dbHelper.userInfoTable;		 
			query += " order by Id Desc limit 1";
			SQLiteDatabase db = dbHelper.getReadableDatabase(); 
	        Cursor cursor =  db.rawQuery(query, null);
	        cursor.moveToFirst(); 
	        while (!cursor.isAfterLast()) {         	           	
	        		// values holds the phone number at 0 and the password at 1 for the one row the
	        		// limit allows.
	        		values.add(cursor.getString(cursor.getColumnIndex("phonenumber"))) ;
	        		values.add(cursor.getString(cursor.getColumnIndex("password"))) ;
	        	cursor.moveToNext();
	        }
	        cursor.close();
	        String sessionKey="";
	        if(values.size() !=0){        	
	        	 // Example: phone P with password W hashes P+W. Right after insertSettings, W is
	        	 // empty, so this key equals the one insertSettings used. With no settings row the
	        	 // key stays ''.
	        	 sessionKey= CryptoHelper.sha256Truncated(values.get(0) + values.get(1) , 32);	        	 
	        }
	         
			return sessionKey;			 
		}
		catch(Exception ex) {
			return ex.toString();
		}
	}


	/** The packages that share this app's user id, and with it the process that keeps the push connection. */
	public List<String> getPackageNames(){
		String[] names = context.getPackageManager().getPackagesForUid(Process.myUid());
		// getPackagesForUid can return null, and that case becomes an empty list. Arrays.asList
		// gives a fixed-size list, so callers cannot add or remove names.
		return names == null ? new ArrayList<String>() : Arrays.asList(names);
	}
}
