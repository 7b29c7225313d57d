/*
 * Holds one process-wide playlist record. initM3u8 first resets it through destoryM3u8, then uses
 * findParam to pull vid, type, keyframe and ts out of the given url. It reads path segments for
 * one host form and query parameters for urls that match ProxyConfig's domains. The segment list,
 * durations, server set and discontinuity indexes are not filled here; isSameDiscontinuity reads
 * discontinuityList. getInstance must run before initM3u8, because both reset and init work on the
 * existing instance.
 */
package com.youku.m3u8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public class M3u8 {
	/**
	 * Single shared instance, created lazily by getInstance and reused by every initM3u8 call.
	 */
	private static M3u8 m3u8 = null;
	public String url = null;
	public String vid = null;
	public String type = null;
	public String keyframe = null; 
	public String ts = null;
	public ArrayList<Ts> tsList = new ArrayList<Ts>();
	public float totalDuration = 0f;
	public float realTotalDuration = 0f;
	public LinkedHashSet<String> server = new LinkedHashSet<String>();
	public boolean isEndList = false;
	public boolean isValidateM3u8 = true;
	public int targetDuration = 0;
	public boolean isExtM3U8 = false;
	public int version = 0;
	
	
	public String comment = null;
	/**
	 * Segment numbers where a discontinuity begins, or null when there are none;
	 * isSameDiscontinuity binary-searches it, so it must be sorted ascending.
	 */
	public ArrayList<Integer> discontinuityList = null;
	
	
	/**
	 * Runs initM3u8 on two sample urls and prints each url, not the parsed fields.
	 */
	public static void main(String [ ] args){
	      System.out.println("aaaa====aaaa");
		m3u8 = getInstance();
		String url = "http://v.youku.com/player/getRealM3U8/vid/XNjUwMDMxMDYw/type/mp4/ts/1387426474/useKeyframe/0/video.m3u8";
		System.out.println(url);
		initM3u8(url);
		url ="http://pl.youku.com/playlist/m3u8?ts=1386353115&keyframe=0&vid=XNjQzMDMxMjM2&type=hd2";
		System.out.println(url);
		initM3u8(url);
	}
	    
	private M3u8(){}
	public static synchronized M3u8 getInstance(){
		if(m3u8==null){
			m3u8 = new M3u8();
		}
		return m3u8;
	}
	/**
	 * Existing collections are emptied in place, and tsList or server are recreated only if null,
	 * so afterwards both are non-null and empty while discontinuityList is null. Does nothing if
	 * getInstance was never called.
	 */
	public static synchronized void destoryM3u8(){
		if(m3u8!=null){
			if(m3u8.tsList!=null){
				for(int i=0;i<m3u8.tsList.size();i++){
					if(m3u8.tsList.get(i).list!=null){
						m3u8.tsList.get(i).list.clear();
						m3u8.tsList.get(i).list = null;
					}
					// Each slot is nulled only after its element's list has been cleared and
					// released, and the final clear then drops the slots.
					m3u8.tsList.set(i, null);
				}
				m3u8.tsList.clear();
			}else{
				m3u8.tsList = new ArrayList<Ts>();
			}
			
			if(m3u8.discontinuityList!=null){
				m3u8.discontinuityList.clear();
				m3u8.discontinuityList = null;
			}
			
			if(m3u8.server!=null){
				m3u8.server.clear();
			}else{
				m3u8.server = new LinkedHashSet<String>();
			}
			
			m3u8.vid=null;
			m3u8.type = null;
			m3u8.url = null;
			m3u8.keyframe = null;
			m3u8.totalDuration = 0;
			m3u8.realTotalDuration = 0f;
			m3u8.isEndList = false;
			m3u8.isValidateM3u8 = true;
			m3u8.isExtM3U8 = false;
			m3u8.version = 0;
			m3u8.targetDuration = 0;
			m3u8.comment = null;
		}
	}
	
	/**
	 * Precondition: getInstance has run, since destoryM3u8 skips a null instance and the next line
	 * dereferences it. A url matching neither host form keeps the defaults set below.
	 */
	public static synchronized void initM3u8(String url){
		destoryM3u8();
		m3u8.url = url;
		m3u8.keyframe = "0";
		m3u8.type = "mp4";
		m3u8.totalDuration = 0f;
		m3u8.realTotalDuration = 0f;
		m3u8.isEndList = false;
		m3u8.isValidateM3u8 = true;
		m3u8.isExtM3U8 = false;
		m3u8.version = 0;
		m3u8.targetDuration = 0;
		m3u8.comment = null;
		m3u8.discontinuityList = null;
		
		// Path form: a url containing "/vid/ABC/type/mp4/" gives vid "ABC" and type "mp4"; a
		// missing marker yields null.
		if(url.indexOf("v.youku.com")!=-1){
			m3u8.vid = findParam(url,"/vid/","/");
			m3u8.type = findParam(url,"/type/","/");
			m3u8.keyframe = findParam(url,"/useKeyframe/","/");
			m3u8.ts = findParam(url,"/ts/","/");
		}else if(url.indexOf(ProxyConfig.YOUKU_DOMAIN)!=-1 || url.indexOf(ProxyConfig.CIBN_DOMAIN)!=-1){
			m3u8.vid = findParam(url,"vid=","&");
			m3u8.type = findParam(url,"type=","&");
			m3u8.keyframe = findParam(url,"keyframe=","&"); 
			m3u8.ts = findParam(url,"ts=","&");
		}
		
		// Any keyframe other than "1" or "0", including null from a missing parameter, becomes
		// "0".
		if( m3u8.keyframe != null ){
			if( !(m3u8.keyframe.equals("1") || m3u8.keyframe.equals("0"))){
				m3u8.keyframe = "0";	
			}
		}else{
			m3u8.keyframe = "0";	
		}
				
	}
	
	/**
	 * Returns the text after the first iv up to the next endv, or to the end when endv never
	 * follows; null when iv is absent. A null m3u8Url throws inside the try, is printed and also
	 * gives null. Example: ("a=1&b=2&c", "b=", "&") returns "2".
	 */
	public static synchronized String findParam(String m3u8Url , String iv, String endv){
		String str = null;
		String tmp = m3u8Url;
		try{
			int idx = tmp.indexOf(iv);
			if(idx!=-1){
				tmp = tmp.substring(idx+iv.length());
				idx = tmp.indexOf(endv);
				if(idx!=-1){
					str = tmp.substring(0, idx);
				}else{
					str = tmp;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Same search without an end marker: everything after the first iv, or null.
	 */
	public static synchronized String findParam(String m3u8Url , String iv){
		String str = null;
		String tmp = m3u8Url;
		try{
			int idx = tmp.indexOf(iv);
			if(idx!=-1){
				str = tmp.substring(idx+iv.length());
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 判断两个段是否属于同一个不连续段
	 */
	public static boolean isSameDiscontinuity(int segNo1,int segNo2){
		// Two segments share a run when no boundary in discontinuityList separates them; with no
		// list, everything counts as one run.
		boolean result = true;
		if(m3u8.discontinuityList==null || m3u8.discontinuityList.size()==0) return result;
		
		Object [] list = m3u8.discontinuityList.toArray();
		// A found number gives its index; a missing one gives -(insertion point)-1, so two absent
		// numbers match only when they fall between the same boundaries.
		int res1 = Arrays.binarySearch(list, segNo1);
		int res2 = Arrays.binarySearch(list, segNo2);
		// When one is a boundary and the other is absent, they match only if the absent one's
		// insertion point is right after the boundary. With list [5,10], 5 and 7 give index 0 and
		// insertion 1, so true; 5 and 12 give insertion 2, so false.
		if(res1<0 && res2>=0){
			res1 = -1*(res1+1);
			if(res1!=res2+1){
				result = false;
			}
		}else if(res2<0 && res1>=0){
			res2 = -1*(res2+1);
			if(res2!=res1+1){
				result = false;
			}
		}else if(res1!=res2){
			result = false;
		}
		
		return result;
	}
	
}
