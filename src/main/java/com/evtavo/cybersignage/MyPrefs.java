/*
 * Preference activity that sets its result to RESULT_OK as soon as it is created.
 */
package com.evtavo.cybersignage;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MyPrefs extends PreferenceActivity {
/**
 * 設定のユーザーインターフェイスのアクティビティ
 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		 setResult(RESULT_OK, null);

	}
}
