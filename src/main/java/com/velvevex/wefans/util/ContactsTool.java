/*
 * Writes phone numbers into the device contacts and wipes raw contacts, reporting progress to a
 * Handler through numeric what codes. insertContacts creates one raw contact per number with a
 * name row and a mobile phone row. deleteAllContacts removes every raw contact the query returns,
 * not only those inserted here, and isAddContacts tells whether WRITE_CONTACTS is granted.
 */
package com.velvevex.wefans.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.velvevex.wefans.NumberInfo;

import java.util.List;

public class ContactsTool {

	public static boolean isAddContacts(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static void insertContacts(Context context, List<NumberInfo> list, Handler handler) {
		ContentResolver resolver = context.getContentResolver();
		try {
			for (NumberInfo info : list) {
				ContentValues values = new ContentValues();
				// The raw contact is inserted with empty values, and its new id links the rows
				// that follow; a null result makes parseId throw, which ends the loop with code
				// 80.
				long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, info.numberString);
				resolver.insert(Data.CONTENT_URI, values);
				// The same values are reused, so RAW_CONTACT_ID carries over, MIMETYPE is
				// replaced, and Phone.NUMBER overwrites the name in the shared data1 column.
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, info.numberString);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				resolver.insert(Data.CONTENT_URI, values);
				// Sent once per number with arg1 the list size; an empty list goes straight to 78.
				handler.obtainMessage(77, list.size(), 0).sendToTarget();
			}
			handler.sendEmptyMessage(78);
		} catch (Exception e) {
			handler.sendEmptyMessage(80);
		}
	}

	public static int deleteAllContacts(Context context, Handler handler) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, null, null, null);
		int total = cursor.getCount();
		int done = 0;
		while (cursor.moveToNext()) {
			resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, cursor.getLong(0)), null, null);
			done++;
			// arg1 counts deletions so far and arg2 the total, so two rows give (1,2) then (2,2).
			handler.obtainMessage(79, done, total).sendToTarget();
		}
		cursor.close();
		return done;
	}
}
