/*
 * One board post; every field starts as an empty string, never null.
 */
package com.brarolia.nuri;

/**
 * 게시판 글 하나
 */
final class BoardPost {
	String writer = "";
	String subject = "";
	String writeNo = "";
	String regDate = "";
	String menuName = "";
	String contents = "";
	String replyCount = "";
	String imgUrl = "";
}
