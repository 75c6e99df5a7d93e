/*
 * Uploads the activity's chosen image in the background, then points the activity's WebView at a
 * board page with the server's file name. onPreExecute creates the progress helper and starts a
 * ProgressThread. doInBackground posts the file and stores the returned name in
 * activity.uploadedFileName. onPostExecute cleans that name, picks a page from menuGubun, loads it
 * with the name as file_nm, deletes the local image and dismisses the progress. Every input and
 * the result live in fields of the WebViewACT passed in, so the task has no real parameters or
 * result value of its own.
 */
package com.brarolia.nuri;

import android.os.AsyncTask;
import android.os.Build;

import java.net.URLEncoder;

/**
 * Run task for file upload
 */
final class FileUploadTask extends AsyncTask {
	/**
	 * This is the source of every input (ids, menuGubun, imageFile) and the holder of the result,
	 * and its fields are read and written from both the worker and UI threads.
	 */
	final WebViewACT activity;

	/**
	 * Only stores the activity; imageFile, seqNo and menuGubun are read during the run, so they
	 * need values before execute.
	 */
	FileUploadTask(final WebViewACT act) {
		this.activity = act;
	}

	/**
	 * Runs on the UI thread in place of onPostExecute when the task is cancelled; it only
	 * dismisses the progress, loads no page and leaves imageFile on disk.
	 */
	@Override
	protected final void onCancelled() {
		this.activity.progressHelper.dismissProgress();
	}

	/**
	 * The argument list is ignored, since everything comes from activity.
	 */
	@Override
	protected final Object doInBackground(final Object... vargs) {
		return this.uploadFile();
	}

	/**
	 * Runs on the UI thread after doInBackground; the argument is always null, and the outcome is
	 * read from activity.uploadedFileName instead.
	 */
	@Override
	protected final void onPostExecute(final Object unused) {
		// Strips every capital Y anywhere in the name, so aYb.jpg becomes ab.jpg. A failed upload
		// arrives as an empty string and stays empty, so a page is still loaded with an empty
		// file_nm.
		this.activity.uploadedFileName = this.activity.uploadedFileName.replaceAll("Y", "");
		System.out.println("menu_gubun["+this.activity.menuGubun+"]");
		// Each menuGubun value picks one page, with crud=U when the tested number is non-empty and
		// crud=C otherwise. A value matching no branch loads no page, but the image is still
		// deleted and the progress dismissed below.
		if("BOARD".equals(this.activity.menuGubun)) { //자유게시판등록
			// Top-level and _REPLY cases choose create or update by writeNo; _REPLY_EDIT and
			// _REPLY_COMMENT cases choose by replyNo.
			if(this.activity.writeNo.length() > 0) {
				// extraParams is appended raw after file_nm, so any parameters it carries must
				// begin with an ampersand to stay separate.
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				// In this branch writeNo is empty, so the page receives write_no with no value.
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("BOARD_REPLY".equals(this.activity.menuGubun)) { //자유게시판상세 답장등록
			// The reply variants send menu_gubun as the base board name, BOARD here, while BOARD
			// itself passes menuGubun through unchanged.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("BOARD_REPLY_EDIT".equals(this.activity.menuGubun)) { //자유게시판상세 답글달기
			// Edit-reply pages also receive reply_no; in the C branch it is empty while write_no
			// still carries writeNo.
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("BOARD_REPLY_COMMENT".equals(this.activity.menuGubun)) {
			// board_comment takes the same parameters as board_edit_reply; only the page differs.
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=BOARD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("IMAGE".equals(this.activity.menuGubun)) {
			// IMAGE uses the same edit page as BOARD, and menuGubun passes through as IMAGE.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("IMAGE_REPLY".equals(this.activity.menuGubun)) { //사진게시판상세 답장등록
			// Same shape as the BOARD_REPLY branch, sending menu_gubun=IMAGE.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("IMAGE_REPLY_EDIT".equals(this.activity.menuGubun)) { //사진게시판상세 답글달기
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("IMAGE_REPLY_COMMENT".equals(this.activity.menuGubun)) {
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=IMAGE&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("WORD".equals(this.activity.menuGubun)) {
			// The WORD family targets the vestige pages and sends writeNo under the vesti_no
			// parameter instead of write_no.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_edit.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun="+this.activity.menuGubun+"&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("WORD_REPLY".equals(this.activity.menuGubun)) {
			// WORD_REPLY chooses by writeNo and sends no reply_no.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_view.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_view.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("WORD_REPLY_EDIT".equals(this.activity.menuGubun)) {
			// As with the board cases, the edit and comment variants choose by replyNo and add
			// reply_no.
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("WORD_REPLY_COMMENT".equals(this.activity.menuGubun)) {
			if(this.activity.replyNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_comment.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/vestige_comment.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&vesti_no="+this.activity.writeNo+"&reply_no="+this.activity.replyNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=WORD&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		} else if("INTRO".equals(this.activity.menuGubun)) {
			// INTRO has no reply variants and always sends menu_gubun=INTRO.
			if(this.activity.writeNo.length() > 0) {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_intro_edit.jsp?app_bool=Y&userapp=Y&crud=U&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=INTRO&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			} else {
				this.activity.webView.loadUrl("http://cafe-host.example/site/cafe/board_intro_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no="+this.activity.menuNo+"&write_no="+this.activity.writeNo+"&user_id="+this.activity.userId+"&app_company_no="+this.activity.companyNo+"&app_com_seq="+this.activity.seqNo+"&app_market_tel="+this.activity.marketTel+"&smart_no="+this.activity.smartNo()+"&regist_id="+this.activity.registId+"&menu_gubun=INTRO&file_nm="+this.activity.uploadedFileName.trim()+this.activity.extraParams);
			}
		}
		
		// The local image is deleted whatever the upload result, so a failed upload cannot be
		// repeated from this file; delete's boolean result is ignored.
		if(this.activity.imageFile.exists()){
			this.activity.imageFile.delete();
		}
		
		// Dismissed last, after the page load has been issued.
		this.activity.progressHelper.dismissProgress();
	}

	@Override
	protected final void onPreExecute() {
		// Created on the UI thread before the worker starts; onCancelled and onPostExecute both
		// dismiss through this same helper.
		this.activity.progressHelper = new ProgressDialogHelper(this.activity);

		try {
			// The dialog runs from a separate ProgressThread with the upload_msg string; if
			// starting it throws, the error is printed and the upload still proceeds.
			new ProgressThread(this.activity.progressHelper, this.activity.getString(R.string.upload_msg)).start();
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the worker thread. FileUploader.uploadFile receives the upload address, a file path
	 * and seqNo, and its return value becomes the name onPostExecute uses.
	 */
	private Void uploadFile() {

		try {
			// below Jelly Bean (SDK 16) the first four characters of the path are cut off before upload
			if(this.activity.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
				// substring(4) keeps characters from index 4 onward, so a 20-character path sends
				// its last 16. A path shorter than four characters throws, and the catch turns
				// that into an empty name.
				this.activity.uploadedFileName = FileUploader.uploadFile("http://cafe-host.example/site/cafe/smart_upload.jsp?s_seq="+URLEncoder.encode(this.activity.seqNo, "UTF-8")+"&menu_gubun="+URLEncoder.encode(this.activity.menuGubun, "UTF-8"), this.activity.imageFile.getPath().substring(4,this.activity.imageFile.getPath().length()), this.activity.seqNo);
			} else {
				// seqNo and menuGubun are URL-encoded as UTF-8 so spaces or ampersands in them
				// cannot split the query string; here the full path is sent unchanged.
				this.activity.uploadedFileName = FileUploader.uploadFile("http://cafe-host.example/site/cafe/smart_upload.jsp?s_seq="+URLEncoder.encode(this.activity.seqNo, "UTF-8")+"&menu_gubun="+URLEncoder.encode(this.activity.menuGubun, "UTF-8"), this.activity.imageFile.getPath(), this.activity.seqNo);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Any thrown failure, including a null field or an encoding error, leaves an empty
			// name so onPostExecute still loads its page, just without a file.
			this.activity.uploadedFileName = "";
		}
		// The null result is ignored; the name reaches onPostExecute through
		// activity.uploadedFileName, which AsyncTask makes visible to that UI-thread callback.
		return null;
	}
}
