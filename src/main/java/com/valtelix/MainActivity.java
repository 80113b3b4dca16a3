/*
 * Hosts the ping screen, where one button both starts a background ping of the entered host and
 * stops it; the button's tag ("start" or "stop") is the state that decides which. On start,
 * MyURLUtil.removeHttpHead strips the prefix from the input. The repeat count is read from default
 * shared preferences under "ping_time", falling back to "3", and a new Pinger is executed with
 * host and count. Pinger, an inner PingTask subclass, writes each progress string into the result
 * text. It flips the button tag and label back when the task finishes or is cancelled. The options
 * menu opens an about dialog or the settings screen.
 */
package com.valtelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtelix.ui.BaseDialog;
import com.valtelix.ui.CustomDialog2;
import com.valtelix.util.MyURLUtil;
import com.valtelix.util.PhoneUtil;
import com.valtelix.util.ToastUtil;

public class MainActivity extends Activity {

	private TextView btn;				//启动和结束的按钮
	private EditText inputUrl;		//输入的url
	private TextView showView;		//显示ping结果的textview
	private PingTask task;				//后台ping进程


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		inputUrl = findViewById(R.id.main_input_url);
		inputUrl.requestFocus();
		btn = findViewById(R.id.main_start_btn);
		// The tag is the toggle state read in the click handler, so it must be set before any
		// click can reach tag.equals.
		btn.setTag("start");
		showView = findViewById(R.id.main_show_text);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both checks run before the tag is read, so a stop click is also refused while
				// offline or with an empty field.
				if(!PhoneUtil.isNetworkConnected(v.getContext())){
					ToastUtil.toast(R.string.notify_nonet);
					return;
				}
				String url = inputUrl.getText().toString();
				if(url==null || url.length()==0){
					ToastUtil.toast(R.string.notify_url_is_error);
					return;
				}
				String tag = (String)v.getTag();
				if(tag.equals("start")){
					url = MyURLUtil.removeHttpHead(url);	//去除前缀
					// The now_ping string carries a literal "url" placeholder that is replaced by
					// the stripped host.
					showView.setText(getString(R.string.now_ping).replace("url", url));
					// A fresh task is created on every start because an AsyncTask instance can be
					// executed only once.
					task = new Pinger();
					String pingTime = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getString("ping_time", "3");
					// param[0] is the host and param[1] the count string, which
					// PingTask.doInBackground parses into an int.
					task.execute(url,pingTime);
				}else if(tag.equals("stop")){
					// The button is not reset here; that happens in Pinger.onCancelled once
					// cancellation is delivered.
					if(task != null)
						task.stop();
				}

			}
		});
		Button clear = findViewById(R.id.main_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showView.setText(null);
			}
		});
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem about = menu.findItem(R.id.menu_about);
		MenuItem settings = menu.findItem(R.id.menu_settings);
		
		about.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				BaseDialog dialog = new CustomDialog2(MainActivity.this);
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				View v = inflater.inflate(R.layout.about, null);
				String version_content = getString(R.string.version) + ": " + getString(R.string.version_content);
				String weibo_content = getString(R.string.weibo) + ": " + getString(R.string.weibo_content);
				String email_content = getString(R.string.email) + ": " + getString(R.string.email_content);
				String title_content = getString(R.string.about);
				
				TextView version = v.findViewById(R.id.about_version);
				TextView weibo = v.findViewById(R.id.about_weibo);
				TextView email = v.findViewById(R.id.about_email);
				TextView title = v.findViewById(R.id.about_title);
				version.setText(version_content);
				weibo.setText(weibo_content);
				email.setText(email_content);
				title.setText(title_content);
				dialog.setContentView(v);
				dialog.show();
				return false;
			}
		});
		settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
				return false;
			}
		});
		
		return true;
	}
	
	private class Pinger extends PingTask{

		@Override
		public void onDelayMeasured(float delay) {
			
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the whole output gathered so far, so each update replaces the text
			// instead of appending.
			showView.setText(values[0]);
		}

		@Override
		protected void onPreExecute() {
			ToastUtil.toast(R.string.notify_start);
			// Runs on the UI thread before the background work starts, so the next click on the
			// button is routed to stop.
			btn.setTag("stop");
			btn.setText(getString(R.string.start_button_stop));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.toast(R.string.notify_stop);
			btn.setTag("start");
			btn.setText(getString(R.string.start_button_start));
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			ToastUtil.toast(R.string.notify_stop);
			btn.setTag("start");
			btn.setText(getString(R.string.start_button_start));
			super.onCancelled();
		}
		
		
	}
}
