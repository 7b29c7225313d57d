/*
 * One lyric entry: its text, a time value and a line number.
 */
package iapp.eric.utils.custom.model;

public class SYLTLyric {
	int line;
	public String content;
	long time;
	public SYLTLyric(String content,long time,int line){
		this.content=content;
		this.time=time;
		this.line=line;
	}
}
