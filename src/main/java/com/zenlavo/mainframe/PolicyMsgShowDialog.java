/*
 * Shows a consent dialog over the welcome activity whose message has two tappable links, one
 * opening the user agreement screen and one opening the privacy screen. The constructor inflates
 * the layout and hands it to setView, and onCreate then builds the message and wires the two
 * buttons. Refusing clears the application's agreed flag and finishes the welcome activity.
 * Accepting stores isFirstRun as false, sets the flag, starts MainFrame and closes both the dialog
 * and the welcome activity.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavo.R;
import com.zenlavo.SoSoCamApplication;
import com.zenlavo.WelcomeActivity;
import com.sosocam.util.Tools;

public class PolicyMsgShowDialog extends AlertDialog
{	
	private WelcomeActivity m_parent=null;
	View group;
	TextView policy_msg;
	Button policy_refuse;
	Button policy_sure;
	
	String msg_start="感谢你选择使用 TimeFlys Home! \n我们做了诸多保护用户个人信息的努力，在使用我们服务前请认真阅读并同意";
	String msg_start_en="Thank you for choosing TimeFlys Home! \nWe have made many efforts to protect users personal information. Please read and agree before using our services.";
	String msg_user_agreement="《用户协议》、";
	String msg_user_agreement_en="\"User Agreement\"、";
	String msg_privacy="《隐私政策》";
	String msg_privacy_en="\"Privacy Policy\"";
	String msg_end="了解信息的使用情况与自主选择的权利。\n我们将严格按照《用户协议》、《隐私政策》为你提供服务。";
	String msg_end_en="Understand the use of information and the right to choose freely.\nWe will provide services to you in strict accordance with the \"User Agreement\" and \"Privacy Policy\"";
	boolean policy_refuse_click;
	boolean policy_sure_click;
	public PolicyMsgShowDialog(WelcomeActivity parent)
	{		
		super(parent);		
		m_parent = parent;
		this.setTitle("");	
		// Taps outside the dialog do not close it, so a stray tap cannot skip the choice.
		this.setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) m_parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and given to setView before the dialog is shown, so AlertDialog
		// installs this layout when it is created.
		group = inflater.inflate(R.layout.policy_message_show, null, false);
		this.setView(group);

	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate installs the view given to setView, so the findViewById calls below
		// depend on it running first.
		super.onCreate(savedInstanceState);	

		policy_msg = (TextView)findViewById(R.id.policy_message);
		policy_msg.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		SpannableStringBuilder builder=new SpannableStringBuilder();
		SpannableStringBuilder spannableMsg1 = new SpannableStringBuilder() ;
		SpannableStringBuilder spannableMsg2 = new SpannableStringBuilder() ;

		int user_agreement_length = msg_user_agreement.length();
		int privacy_length = msg_privacy.length();		
	
		
		int user_agreement_length_en = msg_user_agreement_en.length();
		int privacy_length_en = msg_privacy_en.length();		

		ClickableSpan span1 = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				// Both links open the same activity, and the pair of extras picks the text it
				// shows, here the agreement.
				Intent i = new Intent(m_parent, UserPrivacyMsgShowActivity.class);	
				i.putExtra("UserShow", true);	
				i.putExtra("PrivacyShow", false);	
				m_parent.startActivity(i);
				
			};
			@Override
			public void updateDrawState(TextPaint ds)
			{
				ds.setColor(0xff0FC7A0); 
				ds.setUnderlineText(false); 
			};
			
		};
		ClickableSpan span2 = new ClickableSpan() 
		{
			@Override
			public void onClick(View widget)
			{
				Intent i = new Intent(m_parent, UserPrivacyMsgShowActivity.class);		
				i.putExtra("UserShow", false);	
				i.putExtra("PrivacyShow", true);			
				m_parent.startActivity(i);
				
			};
			@Override
			public void updateDrawState(TextPaint ds)
			{
				ds.setColor(0xff0FC7A0); 
				ds.setUnderlineText(false); 
			};
			
		};
		// Both branches build the message in the same order: opening text, agreement link, privacy
		// link, closing text. The first branch uses the Chinese strings and the other uses the
		// English ones.
		if(Tools.check_language()=="")
		{
			spannableMsg1.append(msg_user_agreement);
			spannableMsg2.append(msg_privacy);		

			// The end index is one short of the length so the trailing separator is not part of
			// the link: the 7-character 《用户协议》、 is linked from 0 up to 6, which leaves 、 plain.
			spannableMsg1.setSpan( span1, 0, user_agreement_length -1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE );
			spannableMsg2.setSpan( span2, 0, privacy_length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE );
			builder.append(msg_start);
			// Appending a spanned builder carries its span along, so both links end up in builder.
			spannableMsg1.append(spannableMsg2);
			builder.append(spannableMsg1);
			builder.append(msg_end);
			
		}
		else
		{
			spannableMsg1.append(msg_user_agreement_en);
			spannableMsg2.append(msg_privacy_en);	
			// The English agreement text is 17 characters, so its span ends at 16 and the closing
			// 、 is not part of the link.
			spannableMsg1.setSpan( span1, 0, user_agreement_length_en -1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE );
			spannableMsg2.setSpan( span2, 0, privacy_length_en, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE );
			builder.append(msg_start_en);
			spannableMsg1.append(spannableMsg2);
			builder.append(spannableMsg1);
			builder.append(msg_end_en);
			
		}
		policy_msg.setText(builder);
		// LinkMovementMethod replaces the scrolling method set earlier. It still scrolls, and it
		// is what sends taps to the ClickableSpans.
		policy_msg.setMovementMethod(LinkMovementMethod.getInstance()); 
		policy_msg.setHighlightColor(Color.TRANSPARENT);
		
		policy_refuse = (Button)findViewById(R.id.policy_refuse);
		policy_refuse.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				policy_refuse_click=true;
				SoSoCamApplication.isAgreed=false;
				m_parent.finish();
			}
		});
		
		policy_sure = (Button)findViewById(R.id.policy_sure);
		policy_sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				policy_sure_click=true;

				// commit writes synchronously, so the first-run flag is stored as false before
				// MainFrame starts.
				SharedPreferences preferences = m_parent.getSharedPreferences("share",WelcomeActivity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirstRun", false);
				editor.commit();
				
				SoSoCamApplication.isAgreed=true;

				Intent intent = new Intent(m_parent,MainFrame.class);					
				m_parent.startActivity(intent);	
				PolicyMsgShowDialog.this.dismiss();	
				m_parent.finish();
			}
		});
		// Both flags are set only by the click handlers above, which have not fired while the
		// dialog is being created. So isFirstRun is stored as true here, and only an accept tap
		// later overwrites it.
		if(!policy_refuse_click&&!policy_sure_click)
		{
			Log.e("scope","policy_refuse_click and policy_sure_click both unclick");
			SharedPreferences preferences = m_parent.getSharedPreferences("share",WelcomeActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstRun", true);		
			editor.commit();
		}				
	}
}
