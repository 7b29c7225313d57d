/*
 * A demo screen that embeds a Lua interpreter. onCreate builds one LuaState and finds the views.
 * The three public handlers, each given the clicked View, then either run a one-line Lua
 * statement, call a function from the raw test script, or pass Android objects into Lua. At start
 * the screen also reports whether /proc/cpuinfo mentions both ARMv7 and NEON, and it shows and
 * logs a fixed sample string. onDestroy closes the DecAPI field if it is set.
 */
package com.youku.tv.antipiracy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decapi.DecAPI;
import com.luajava.LuaState;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity{
	private String result;
	private DecAPI dec;
	private TextView mDisplay;
	private LuaState mLuaState;
	private LinearLayout mLayout;
	
    private TextView previousTextView;
    private String previous;
    private TextView afterTextView;
    private TextView resultTextView;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// All handlers share this single Lua state, so globals set by one handler stay visible to
		// the others, and each handler reads its result from the top of the same stack.
		mLuaState = new LuaState();

		mLayout = (LinearLayout) findViewById(R.id.layout);
		mDisplay = (TextView) mLayout.findViewById(R.id.display);
		
		previousTextView = (TextView) findViewById(R.id.previous);
		afterTextView = (TextView) findViewById(R.id.after);
		resultTextView = (TextView) findViewById(R.id.result);
		
		// The red result line pairs the error string resource with the outcome of the cpuinfo
		// scan.
		String temp = isNeonSupportedFromFile() ? "support neno" : "dont support neno";
		resultTextView.setText(getString(R.string.result_error) + ", " + temp);
		resultTextView.setTextColor(Color.RED);

		// A fixed sample string, shown unchanged in the "previous" view and written to the log.
		previous = "s_2lkdjf_ lksnoel://_jls~?!@#@$%&&^(";
		previousTextView.setText(previous);
		Log.i("BGMUSIC", "Result plaintxt: " + previous);
	}

	@Override
	protected void onDestroy() {
		// The field is set to null after close, so a later pass through this method skips the
		// close.
		if(dec != null) {
			dec.close();
			dec = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	//运行单个语句
	public void runStatement(View view) {
		// The chunk assigns the global varSay; getGlobal then pushes its value, which toString(-1)
		// reads from the stack top.
		mLuaState.LdoString("varSay = 'This is string in lua script statement'");
		mLuaState.getGlobal("varSay");
		mDisplay.setText(null);
		mDisplay.setText(mLuaState.toString(-1));
	}

	//运行脚本文件
	public void runFile(View view) {
		// The whole test script is run again on every click, which redefines its globals before
		// the lookup below.
		mLuaState.LdoString(readStream(this.getResources().openRawResource(R.raw.test)));
		mLuaState.getField(LuaState.LUA_GLOBALSINDEX, "functionInLuaFile");
		//入栈操作
		mLuaState.pushString("Parameters pushed from Java");
		// This pops the function and its single argument and leaves exactly one return value on
		// the stack.
		mLuaState.call(1, 1);
		// setField pops that return value into the global resultKey, and getGlobal pushes it back
		// so index -1 refers to it again.
		mLuaState.setField(LuaState.LUA_GLOBALSINDEX, "resultKey");
		mLuaState.getGlobal("resultKey");
		mDisplay.setText(null);
		mDisplay.setText(mLuaState.toString(-1));
	}

	//操作Android UI等
	public void callAndroidAPI(View view) {
		mLuaState.LdoString(readStream(this.getResources().openRawResource(R.raw.test)));
		mLuaState.getField(LuaState.LUA_GLOBALSINDEX, "callAndroidApi");
		mLuaState.pushJavaObject(getApplicationContext());
		mLuaState.pushJavaObject(mLayout);
		mLuaState.pushString("set TextView by Lua, and texts from Java to Lua");
		// Three arguments are passed (application context, layout, text) and zero results are
		// kept, so the Lua side alone decides what happens to the UI.
		mLuaState.call(3, 0);
	}

	//将输入流转为字符串
	private String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while(i != -1) {
				bo.write(i);
				i = is.read();
			}
			return bo.toString();
		} catch(IOException e) {
			Log.e("LuaDemo", "Read file stream failed");
			return null;	
		}			
	}

	
	   /**
	    * Scans every line of /proc/cpuinfo in lowercase. A line containing "armv7" sets only
	    * isArmV7, because the else skips the neon test on that same line. The method returns true
	    * only when both flags were set by some lines, for example a processor line with "armv7"
	    * and a features line with "neon". An exception stops the scan and the flags found so far
	    * are used.
	    */
	   public static boolean isNeonSupportedFromFile() {
	        FileReader fileReader = null;
	        BufferedReader bufferedReader = null;
	        String cpuInfoPath = "/proc/cpuinfo";
	        boolean isNeon = false;
	        boolean isArmV7 = false;
	        try {
	            fileReader = new FileReader(cpuInfoPath);
	            bufferedReader = new BufferedReader(fileReader, 8192);
	            String str;
	            while ((str = bufferedReader.readLine()) != null) {// 读取 cpu 信息
	                str = str.trim();
	                str = str.toLowerCase();
	                if(str.contains("armv7")) {
	                    isArmV7 = true;
	                } else if (str.contains("neon")) {
	                    isNeon = true;
	                }
	            }
	        } catch (Exception exp) {
	            exp.printStackTrace();
	        } finally {
	            // Each reader is closed in its own try, so a failure closing the first does not
	            // skip the second.
	            if(fileReader != null) {
	                try {
	                    fileReader.close();
	                } catch (IOException e) {
	                    
	                    e.printStackTrace();
	                }
	            }
	            if(bufferedReader != null) {
	                try {
	                    bufferedReader.close();
	                } catch (IOException e) {
	                    
	                    e.printStackTrace();
	                }
	                }
	        }
	        return isArmV7&&isNeon;
	    }
}
