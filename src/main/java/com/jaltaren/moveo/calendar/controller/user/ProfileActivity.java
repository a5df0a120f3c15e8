/*
 * Shows whether a Parse user is signed in, with a button that logs out or opens
 * LoginRegisterActivity. doLayout rebuilds the title, back action, status text and button listener
 * from the current user. It runs in onCreate, onResume and after logout, so the screen refreshes
 * after returning from login. For a Facebook-linked user, the avatar is downloaded in a background
 * task and set only if the download produced a bitmap.
 */
package com.jaltaren.moveo.calendar.controller.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.images.ImageDownloader;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import org.json.JSONObject;

public class ProfileActivity extends MoveoActivity {
	TextView status;
	Button login;
	ImageView avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_profile);
		login = (Button) findViewById(R.id.buttonLogin);
		status = (TextView) findViewById(R.id.textViewState);
		avatar = (ImageView) findViewById(R.id.imageViewAvatar);
		doLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		doLayout();
	}

	private void doLayout() {
		setActivityTitle();
		addBackAction(R.drawable.list, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchViews();
			}

		});
		// A current user counts as logged in only once it has an object id.
		if(ParseUser.getCurrentUser().getObjectId()!=null){
			if(ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())){
				new AsyncTask<Void, Void, Void>(){

					Bitmap bmp;
					@Override
					protected Void doInBackground(Void... params) {
						try{
							JSONObject result = new JSONObject(ParseFacebookUtils.getFacebook().request("me"));
							// The picture URL is built from the "username" field of the Graph "me"
							// response. Any failure is caught and leaves bmp null, so the avatar
							// stays unchanged.
							String link = "https://graph.facebook.com/"+result.getString("username")+"/picture";
							System.out.println(link);
							bmp = new ImageDownloader().downloadBitmap(link);
						}catch(Exception e){
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if(bmp!=null)
							avatar.setImageBitmap(bmp);
					}
					
				}.execute();	
			}
			status.setText(ParseUser.getCurrentUser().getUsername());
			login.setText("Log out");
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ParseUser.logOut();
					// The avatar goes back to the default image before doLayout redraws the text
					// and button for the new state.
					avatar.setImageResource(R.drawable.profile);
					doLayout();
				}
			});
		}
		else{
			login.setText("Log in");
			status.setText("Not logged in");
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returning from the login screen triggers onResume, which runs doLayout
					// again.
					Intent intent = new Intent(ProfileActivity.this, LoginRegisterActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	@Override
	public String returnActivityTitle() {
		return "Profile";
	}
}
