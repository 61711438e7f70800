/*
 * Hosts HandbookPageFragment and receives its Callbacks: a page title becomes the activity title,
 * and a confirmed page ends the activity with a result carrying the page URL and parameters.
 * Load-start, finish and error events are accepted and ignored.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class HandbookActivity extends BaseChildActivity
	implements HandbookPageFragment.Callbacks
{
	private static final String HANDBOOK_WEB_TAG = "HandbookWebView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handbook);
		setTitle("Справочник");
		// A recreated activity keeps the fragment that the manager restored.
		if (savedInstanceState == null) {
			HandbookPageFragment hpf = new HandbookPageFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.handbook_page_container, hpf, HANDBOOK_WEB_TAG)
					.commit();
		}
	}

	/**
	 * A long press on back leaves at once through the default back handling and consumes the
	 * event.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onBackPressed();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Returns null when no fragment carries the tag or the tagged fragment has another type.
	 */
	private HandbookPageFragment getHandbookPageFragment() {
		Fragment hpf = getSupportFragmentManager().findFragmentByTag(HANDBOOK_WEB_TAG);
		if (hpf != null && hpf instanceof HandbookPageFragment)
			return (HandbookPageFragment) hpf;
		return null;
	}

	@Override
	public void onPageLoadStarted(String url) {

	}

	@Override
	public void onPageLoadFinished(String url) {

	}

	@Override
	public void onPageLoadError(String url) {

	}

	@Override
	public void onPageTitleReceived(String title) {
		setTitle(title);
	}

	@Override
	public void onPageConfirmed(String url, Bundle params) {
		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		Intent resultData = new Intent();
		resultData.setData(Uri.parse(url));
		resultData.putExtras(params);
		setResult(Activity.RESULT_OK, resultData);
		finish();
	}
}
