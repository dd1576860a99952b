/*
 * Static text helpers: two methods split text on a two-character separator and rejoin the pieces
 * with that separator and blank lines, and a regex test for http(s) URLs lets ParseQrcode cut off
 * the last path segment.
 */
package com.albenex.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseObject {

	/**
	 * For text A, separator, B, both pieces get the separator in front, and a blank line follows
	 * every piece but the last; a leading separator gives an empty first piece, which is dropped.
	 */
	public static String ParseString(String ss){
		String[] s=ss.trim().split("\ufffd\ufffd");
		String result="";
		for(int i=0;i<s.length;i++){
			if(i<s.length -1){
			     if(s[0].equals("")){
			    	 if(i>0)
				         result+=" \ufffd\ufffd "+ s[i] +"\n\n";
			     }else{
			    	 result+=" \ufffd\ufffd "+ s[i] + "\n\n";
			     }	 
				
			}else{
				 result+=" \ufffd\ufffd "+ s[i];
			}
			
		}
		return result;
	}
	
    /**
     * matches() needs the whole string to fit, not just part of it.
     */
    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
	
	/**
	 * 验证URL地址
	 */
	public static boolean IsUrl(String url) {
		return match("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", url);
	}
	
	public static String ParseQrcode(String url){
		String result="";
		if(IsUrl(url))
			result=url.substring(url.lastIndexOf("/"),url.length());
		return result;
	}
	
	public static String ParseString1(String ss){
		String[] s=ss.trim().split("\ufffd\ufffd");
		String result="";
		for(int i=0;i<s.length;i++){
			 // Unlike ParseString, every piece gets the separator on both sides and a blank line,
			 // including the last piece and an empty first one.
			 result+=" \ufffd\ufffd "+s[i]+"\ufffd\ufffd\n\n";
		}
		return result;
	}
}
