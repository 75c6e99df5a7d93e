/*
 * Keeps board posts in the posts table of board.db at schema version 1, where every column but the
 * autoincrement _id is TEXT. insertPost maps a BoardPost field by field, deleteAll empties the
 * table, and both open the writable database on demand.
 */
package com.brarolia.nuri;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 게시판 글 저장소
 */
final class BoardDatabase extends SQLiteOpenHelper {

	BoardDatabase(final Context context) {
		super(context, "board.db", null, 1);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE posts (_id INTEGER PRIMARY KEY AUTOINCREMENT, writer TEXT, subject TEXT, write_no TEXT, "
				+ "reg_dt TEXT, menu_nm TEXT, contents TEXT, reply_cnt TEXT, img_url TEXT)");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// 버전 1 뿐
	}

	final void deleteAll() {
		getWritableDatabase().delete("posts", null, null);
	}

	/**
	 * Each insert gets a larger _id, so reading ORDER BY _id returns posts in insert order.
	 */
	final void insertPost(final BoardPost post) {
		final ContentValues values = new ContentValues();
		values.put("writer", post.writer);
		values.put("subject", post.subject);
		values.put("write_no", post.writeNo);
		values.put("reg_dt", post.regDate);
		values.put("menu_nm", post.menuName);
		values.put("contents", post.contents);
		values.put("reply_cnt", post.replyCount);
		values.put("img_url", post.imgUrl);
		getWritableDatabase().insert("posts", null, values);
	}
}
