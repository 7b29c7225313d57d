/*
 * Shows toasts built from a custom layout. Both showToast overloads resolve the text, with a
 * resource id looked up through the context's resources, and pass it to show. show inflates
 * toast_view, writes the text into its message view and displays a new Toast. Callers share one
 * instance obtained from getInstance.
 */
package com.selnolix.huanggang.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.R;

public class CommonUi {
	private static CommonUi instance = null;
	
	private CommonUi(){
		
	}
	
	public static CommonUi getInstance(){
		if(instance == null){
			instance = new CommonUi();
		}
		return instance;
	}
	
	public void showToast(Context context, String toast, int duration) {
		show(context, toast, duration);
	}

	public void showToast(Context context, int toast, int duration) {
		show(context, context.getResources().getString(toast), duration);
	}

	private void show(Context context, String text, int duration) {
		LayoutInflater linf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = linf.inflate(R.layout.toast_view, null);

		TextView tv = (TextView) v.findViewById(R.id.message);

		Toast t = new Toast(context);

		tv.setText(text);
		t.setDuration(2000);
		t.setView(v);
		t.show();
	}
}
