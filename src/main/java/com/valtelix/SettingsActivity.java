/*
 * Shows the settings screen from the settings XML and validates the ping_time preference, which
 * MainActivity reads as the ping count. A new value is accepted only if it parses as an integer
 * from 1 to 99, so "5" passes while "0" or "abc" fails. A toast reports either outcome.
 */
package com.valtelix;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.valtelix.util.ToastUtil;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		addPreferencesFromResource(R.xml.settings);
	
		EditTextPreference editText = (EditTextPreference)findPreference("ping_time");
		editText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int messageId = R.string.set_success;
				String pingTime = newValue.toString();
				try{
					int time = Integer.valueOf(pingTime);
					if(time<=99 && time>=1){
						String summary = getString(R.string.ping_time_counts).replace("time", pingTime);
						preference.setSummary(summary);
					}else{
						messageId = R.string.set_fail;
					}
				}catch(NumberFormatException e){
					messageId = R.string.set_fail;
				}
				ToastUtil.toast(messageId);
				// Returning false makes the preference keep its old value.
				return messageId == R.string.set_success;
			}
		});
		
		// Sets the initial summary from the stored text, since the listener updates it only when
		// the value changes.
		String summary = getString(R.string.ping_time_counts).replace("time", editText.getText());
		editText.setSummary(summary);
	}
}
