/*
 * Shows one notice. The id from the NOTICEID extra is posted to the notice view endpoint, the
 * reply is parsed into the notice fields, and the HTML content is rendered in a WebView with the
 * notice name as title. setData fills those fields and stores the raw reply in the static
 * MyAsyncThread.RESPONDING. getData only reads the fields, so setData must run before it.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告详情界面
 */
public class NotifyDetails extends Activity implements DataInterface,
		ExecuteInterface {

	/**
	 * Intent extra key under which callers pass the notice id.
	 */
	public static final String LABEL_ID = "NOTICEID";
	
	private TitleCustom titleCustom;
	private WebView webView;
	
	private String noticeID;
	private String noticeName;
	private String noticeContent;
	private String noticeTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about_layout);

		getWidget();
		new MyAsyncThread(NotifyDetails.this, NotifyDetails.this,
				NotifyDetails.this).execute();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getWidget() {
		webView = (WebView) findViewById(R.id.more_about_webView);

		titleCustom = (TitleCustom) findViewById(R.id.more_about_titleBar);
		titleCustom.setTitle(R.string.notify);

		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
	}

	/** 实现DataInterface */
	@Override
	public void getData() {
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Renders noticeContent as UTF-8 HTML with no base URL, then replaces the default title
		// with the notice name.
		webView.loadDataWithBaseURL(null, noticeContent, "text/html", "utf-8",
				null);

		titleCustom.setTitle(noticeName);

	}

	/** 实现DataInterface */
	@Override
	public void setData() {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("noticeID", this.getIntent().getStringExtra(LABEL_ID));

			Util_HttpClient httpClient = new Util_HttpClient();
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"http://api.app.example/1.3/notice_view.php", jObject);
			String data = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "data");

			// The fields sit under data.noticeObj. A JSONException leaves the fields not yet
			// reached at null.
			String noticeObj = Util_JsonParse.getSingleObj(data, "noticeObj");
			noticeID = Util_JsonParse.getSingleObj(noticeObj, "NoticeID");
			noticeName = Util_JsonParse.getSingleObj(noticeObj, "NoticeName");
			noticeContent = Util_JsonParse.getSingleObj(noticeObj,
					"NoticeContent");
			noticeTime = Util_JsonParse.getSingleObj(noticeObj, "NoticeTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 实现ExecuteInterface */
	@Override
	public boolean isExecute() {
		// Returns false only when the stored reply is the text "null".
		if (MyAsyncThread.RESPONDING.equals("null"))
			return false;
		else
			return true;
	}

}
