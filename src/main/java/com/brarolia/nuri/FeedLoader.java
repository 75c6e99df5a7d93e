/*
 * Downloads an XML feed and rewrites the stored posts from it inside one database transaction.
 * loadFeed walks the document with a pull parser and remembers the element it is in. It appends
 * that element's text to one of several local strings, and on each closing Item element it builds
 * a BoardPost, inserts it and clears the strings. Exceptions are printed and not rethrown, so the
 * caller gets no failure signal.
 */
package com.brarolia.nuri;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class FeedLoader {
	
	public static void loadFeed(Context cntxt,String url){
		// the feed replaces the stored posts only when it is read whole
		BoardDatabase db = new BoardDatabase(cntxt);
		// The transaction opens before anything is read and ends in the finally block, so it
		// closes on every path; without setTransactionSuccessful, the delete and the inserts are
		// rolled back.
		db.getWritableDatabase().beginTransaction();
		try {
			String description 	= "";
			String writeNo 	= "";
			String subject 	= "";
			String imgUrl 	= "";
			String name 	= "";
			String writer = "";
			String regDate = "";
			String menuName = "";
			String replyCount = "";
			int i = 0;
			
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
	        // With namespaces on, getName returns the local name, so a prefixed tag still matches
	        // the plain names tested below.
	        pullParserFactory.setNamespaceAware(true);
	        XmlPullParser parser = pullParserFactory.newPullParser();

	        URL rssUrl = new URL(url);
	        InputStream in_s = rssUrl.openStream();

	        parser.setInput(in_s,"utf-8");

	        int parserEvent = parser.getEventType();
	        
	        while (parserEvent != XmlPullParser.END_DOCUMENT) {
                // clear stored posts once before the first event
                if(i==0){
                	// This runs only after the stream has opened, so an unreachable address
                	// deletes nothing. A feed that parses but holds no Item still commits an empty
                	// table.
                	db.deleteAll();
                	i++;
                }
                
	            switch (parserEvent) {
	                case XmlPullParser.START_TAG:
	                    name = parser.getName();
	                    break;
	                case XmlPullParser.TEXT:
	                    // Text is appended rather than assigned, so several TEXT events under one
	                    // tag are joined; text under any other tag is dropped.
	                    if(name.equals("writer")){
	                    	writer += parser.getText();
	                    }else if(name.equals("subject")){
	                    	subject += parser.getText();
	                    }else if(name.equals("write_no")){
	                    	writeNo += parser.getText();
	                    }else if(name.equals("reg_dt")){
	                    	regDate += parser.getText();
	                    }else if(name.equals("menu_nm")){
	                    	menuName += parser.getText();
	                    }else if(name.equals("contents")){
	                    	description += parser.getText();
	                    }else if(name.equals("reply_cnt")){
	                    	replyCount += parser.getText();
	                    }else if(name.equals("img_url")){
	                    	imgUrl += parser.getText();
	                    }
	                    
	                    
	                    break;
	                case XmlPullParser.END_TAG:
	                    name = parser.getName();
	                    // The match is case-sensitive. Example: an item holding only subject Hi is
	                    // stored with subject Hi and every other field empty.
	                    if (name.equals("Item")) {
	                        
	                        BoardPost post = new BoardPost();
	                        post.writer = writer;
	                        post.subject = subject;
	                        post.writeNo = writeNo;
	                        post.regDate = regDate;
	                        post.menuName = menuName;
	                        post.contents = description;
	                        post.replyCount = replyCount;
	                        post.imgUrl = imgUrl;
	                        db.insertPost(post);
	                        
	                        writer = "";
	                        subject = "";
	                        writeNo = "";
	                        regDate = "";
	                        menuName = "";
	                        description = "";
	                        replyCount = "";
	                        imgUrl = "";
	                    }
	                    // Reset after every closing tag so whitespace between sibling elements is
	                    // not appended to the field that just closed.
	                    name = "";
	                    break;
	            }
	            
	            parserEvent = parser.next();
	        }
	        in_s.close();
	        // Reached only when the whole document parsed without an exception.
	        db.getWritableDatabase().setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.getWritableDatabase().endTransaction();
		}
	}
}
