/*
 * Sets up the analytics SDK, records an app start, then polls in the background for a promotion
 * and opens its page once one is ready. When the promotion is hidden, the user is sent back to
 * BarcodeKnightFree. When the SDK reports completed missions, the first one becomes a JSON body
 * that is posted to a check-mission endpoint, and the response is only logged. The campaign
 * listener is registered before initialization, and CheckTask starts only after the SDK is
 * initialized and activation is traced.
 */
package com.zallavo.barcodeknightfree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.toast.android.analytics.GameAnalytics;
import com.toast.android.analytics.exception.CampaignException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class ToastPromotion extends Activity {
	private static final String TAG = "Analytics:sample";

	/**
	 * Holds this activity as the context that the listener and CheckTask hand to the SDK and to
	 * the preferences lookup.
	 */
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		/*
		 * Sdk 디버그 로그를 찍고 싶을 때 setDebugMode(true) 한다.
		 */
		GameAnalytics.setDebugMode(true);

		/*
		 * 마일스톤 이벤트를 받을 수 있는 리스너를 global 로 등록한다.
		 */
		GameAnalytics.setCampaignListener(campaignListener);

		/* AppKey를 세팅한다. */
		String appKey = "YOUR_TOAST_APP_KEY";

		/*
		 * 분석 프로젝트(CT ID)를 설정한다.
		 */
		String ctId = "YOUR_TOAST_CT_ID";

		/* App의 버전을 설정한다. */
		String appVersionName = "1.0";

		/*
		 * 버전 자동 업데이트를 사용하지 않는다.
		 */
		boolean autoUpdateAppVersion = false;

		/* App 정보를 설정한다. SDK 초기화 */
		GameAnalytics.initializeSdk(getApplicationContext(), appKey, ctId,
				appVersionName, autoUpdateAppVersion);

		/*
		 * 유저 ID를 설정한다.
		 * 
		 * true : Hash 를 적용 false : Hash 를 적용하지 않음
		 */
		GameAnalytics.setUserId("TestUserID", true);

		/*
		 * App 시작 이벤트를 적재한다.
		 */
		GameAnalytics.traceActivation(this);

		/* 확인 Task 시작 */
		new CheckTask().execute();
	}

	/**
	 * Only a hidden promotion acts: it starts BarcodeKnightFree with CLEAR_TOP, which drops any
	 * activities stacked above an existing instance in the task. The load and campaign-visibility
	 * callbacks are empty.
	 */
	GameAnalytics.CampaignListener campaignListener = new GameAnalytics.CampaignListener() {
		@Override
		public void onPromotionVisibilityChanged(boolean show) {
			if (show) {
				Log.d(TAG, "show true");
			} else {
				Log.d(TAG, "show false");
				Intent intent = new Intent(ToastPromotion.this, BarcodeKnightFree.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

		@Override
		public void onCampaignLoadFail(String resourceName,
				CampaignException exception) {
		}

		@Override
		public void onCampaignLoadSuccess(String resourceName) {
		}

		@Override
		public void onCampaignVisibilityChanged(String resourceName, boolean visible) {
		}

		@Override
		public void onMissionComplete(List<String> missions) {
			// Only the first mission is read, and its text is split on a literal '|' (escaped
			// because split takes a regex), so "level|3" gives key "level" and value "3".
			String[] missionInfo = missions.get(0).split("\\|");
			/*
			 * missionInfo[0] : mission key missionInfo[1] : mission value
			 */

			String serverUrl = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("serverUrl",
					"https://api-campaign-analytics.cloud.toast.com/campaign/v1/server/");
			// The stored "serverUrl" preference wins over the default, and an empty value skips
			// the request. The base is joined directly to "check-mission", so it needs its
			// trailing slash.
			if (serverUrl.length() != 0) {
				String api = "check-mission";
				String url = String.format("%s%s", serverUrl, api);
				String postData = makeJsonForPromotionCheckMission(
						missionInfo[0], missionInfo[1]);
				post(mActivity.getApplicationContext(), handler, url, postData);
			}
		}

	};

	private class CheckTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// Every check waits 2 s first. attempt runs 1 to 6, so at most six checks are made,
			// about 12 s in total; an interrupt only logs and checks anyway.
			final int ATTEMPTS = 5;
			int attempt = 0;
			do {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!GameAnalytics.isPromotionAvailable()
					&& ++attempt <= ATTEMPTS);

			// The path is returned even when no promotion became available; onPostExecute treats
			// null or empty as "nothing to show".
			return GameAnalytics.getPromotionButtonImagePath();
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(String imagePath) {
			if (imagePath == null || imagePath.length() == 0)
				return;

			GameAnalytics.launchPromotionPage(mActivity);
		}
	};

	private String makeJsonForPromotionCheckMission(String missionKey,
			String missionValue) {
		// transactionId is the current time in milliseconds. missionValue is inserted without
		// quotes, so it must already be a JSON literal such as 3.
		String data = String
				.format("{\"header\":{\"transactionId\" : %d}, \"userId\": \"%s\", \"appId\": \"%s\", \"missionKey\": \"%s\", \"missionValue\": %s}",
						System.currentTimeMillis(), "TestUserID",
						"YOUR_TOAST_APP_KEY",
						missionKey, missionValue);
		Log.d(TAG, "check-mission data : " + data);
		return data;
	}

	private static AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String responseString = String.format("[%d] %s", statusCode,
					new String(responseBody));

			Log.d(TAG, "Http Request Success : " + responseString);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Log.d(TAG, "Http Request Faile : " + statusCode);
		}
	};

	/**
	 * Each call builds a new client and sends the UTF-8 bytes of the JSON as application/json.
	 */
	public static void post(Context context,
			AsyncHttpResponseHandler responseHandler, String url,
			String jsonStringData) {
		AsyncHttpClient client = new AsyncHttpClient();

		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonStringData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.post(context, url, entity, "application/json", responseHandler);
	}
}
