/*
 * Confirm dialog with a two-button layout and an optional single-button mode. The constructor only
 * stores the texts and a type flag; onCreate calls init, which inflates the layout and fills in
 * the views. Clicks on all three buttons go to one shared listener class, which forwards them to
 * the ClickListenerInterface passed to setClicklistener. That listener has to be set before the
 * user presses a button.
 */
package com.selnolix.huanggang.modules;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolix.huanggang.R;

public class ConfirmDialog extends Dialog
{
	TextView mTitleTxt;
	TextView mNoteTxt;
	Button mConfirmBtn;
	Button mCancelBtn;
	Button mConfirmBtn2;
	
	private ClickListenerInterface mClickListener;
	private Context mContext;
	private String mTitleStr;
	private String mNoteStr;
	private String mConfirmStr;
	private String mCancelStr;
	/**
	 * Type flag from the constructor. The value 1 hides confirm and cancel and shows confirm2; any
	 * other value keeps the visibility set in the layout.
	 */
	private int  flag=0;

	public ConfirmDialog(Context context,String title,String note,String confirm,String cancel,int type)
	{
		super(context, R.style.lrc_dialog);
		mContext = context;
		mTitleStr = title;
		mNoteStr = note;
		mConfirmStr = confirm;
		mCancelStr = cancel;
		flag=type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	public void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog, null);
		setContentView(view);
		mTitleTxt = (TextView)view.findViewById(R.id.title);
		mNoteTxt = (TextView)view.findViewById(R.id.note);
		mConfirmBtn = (Button)view.findViewById(R.id.confirm);
		mConfirmBtn2=(Button)view.findViewById(R.id.confirm2);
		mCancelBtn = (Button)view.findViewById(R.id.cancel);

		mTitleTxt.setText(mTitleStr);
		mNoteTxt.setText(mNoteStr);
		mConfirmBtn.setText(mConfirmStr);
		// Both confirm buttons get the same label, so either mode shows the caller's confirm text.
		mConfirmBtn2.setText(mConfirmStr);
		mCancelBtn.setText(mCancelStr);

		mConfirmBtn.setOnClickListener(new clickListener());
		mCancelBtn.setOnClickListener(new clickListener());
		mConfirmBtn2.setOnClickListener(new clickListener());
		if(flag==1){
			// INVISIBLE rather than GONE keeps the hidden buttons' space in the layout.
			mConfirmBtn.setVisibility(View.INVISIBLE);
			mCancelBtn.setVisibility(View.INVISIBLE);
			mConfirmBtn2.setVisibility(View.VISIBLE);
		}
		
	}
	
	private class clickListener implements View.OnClickListener {
		public void onClick(View v) {
			
			int id = v.getId();
			switch(id){

			case R.id.confirm:
				
				mClickListener.doConfirm();
				
				break;
				case R.id.confirm2:
				
				mClickListener.doConfirm();
				
				break;
			case R.id.cancel:
				mClickListener.doCancel();
				break;
			default:
				break;
			}

		}

	}
	
	public void setClicklistener(ClickListenerInterface clickListenerInterface) 
	{
		this.mClickListener = clickListenerInterface;
	}

	public interface ClickListenerInterface {

		public void doConfirm();
		public void doCancel();
		
	}
}
