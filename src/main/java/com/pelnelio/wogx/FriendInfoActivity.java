/*
 * Shows a read-only profile of a friend, built only from strings in the starting intent's extras:
 * id, name, note, city and sex. It also loads an avatar from the server by that id. The single
 * button just closes the screen.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;

public class FriendInfoActivity extends Activity
{
	private TextView frd_id;
	private TextView frd_name;
	private TextView frd_note;
	private TextView frd_city;
	private TextView frd_sex;
	private Button back_bn;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendinfo);

		frd_id=(TextView)findViewById(R.id.frd_id);
		frd_name=(TextView)findViewById(R.id.frd_name);
		frd_note=(TextView)findViewById(R.id.frd_note);
		frd_city=(TextView)findViewById(R.id.frd_city);
		frd_sex=(TextView)findViewById(R.id.frd_sex);


		// Despite the mysave id, this button only finishes the activity and saves nothing.
		back_bn=(Button)findViewById(R.id.mysave);
		back_bn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});

		Intent intent=getIntent();
		// The intent must carry extras, since every field below is read from this bundle.
		Bundle bundle=intent.getExtras();

		frd_id.setText(bundle.getString("frd_id"));
		frd_name.setText(bundle.getString("frd_name"));
		frd_note.setText(bundle.getString("frd_note"));
		frd_city.setText(bundle.getString("frd_city"));
		frd_sex.setText(bundle.getString("frd_sex"));

		ImageView user_img=(ImageView)findViewById(R.id.frd_img);
		// The avatar path is the server base URL plus upload/face/<frd_id>.png, loaded at 60 by 60
		// like the chat screen's own image.
		String faceUrl_=MyApplication.SERVER_URL+"upload/face/"+bundle.getString("frd_id")+".png";
		BitmapManager.INSTANCE.loadBitmap(user_img, faceUrl_, 60, 60, false);
	}
}
