/*
 * Shows either the user agreement or the privacy policy as a title and scrollable text, chosen by
 * two boolean extras set by the caller; the back image closes the screen.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavo.R;

public class UserPrivacyMsgShowActivity extends Activity
{	
	private boolean UserShow=false;
	private boolean PrivacyShow=false;
	private TextView activity_title;
	private TextView title;
	private TextView content;
	private ImageView scope_back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_user_privacy_show);
		// Each caller here sets one of these extras true and the other false.
		UserShow=getIntent().getExtras().getBoolean("UserShow");
		PrivacyShow=getIntent().getExtras().getBoolean("PrivacyShow");		
		activity_title = (TextView)findViewById(R.id.title);
		title = (TextView)findViewById(R.id.privacy_title);
		content = (TextView)findViewById(R.id.privacy_content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		scope_back=(ImageView)findViewById(R.id.scope_back);
		if(UserShow)
		{
			activity_title.setText(R.string.user_agreement);
			title.setText(R.string.user_agreement);
			content.setText(R.string.user_content);
		}
		// This check runs after the agreement branch, so if both extras were true the privacy
		// texts would replace the agreement texts. If neither is true, the layout's own text
		// stays.
		if(PrivacyShow)
		{
			activity_title.setText(R.string.policy);
			title.setText(R.string.policy);
			content.setText(R.string.new_privacy_content);
		}
	}
	public void onClick(View v)
	{
		// Only the back image is handled, and finish closes this screen.
		switch(v.getId())
		{
			case R.id.scope_back:	
			 UserPrivacyMsgShowActivity.this.finish();
				break;
		}
	}
}
