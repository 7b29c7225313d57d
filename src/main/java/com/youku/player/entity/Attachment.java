/*
 * Plain data holder for an attachment's language, type and address.
 */
package com.youku.player.entity;

/**
 * 附件，如字幕
 */
public class Attachment {
	public String lang;
	public String type;
	public String attrachmenturl;
}
