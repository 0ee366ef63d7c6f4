/*
 * Shows HTML about the app, supplied by the server, in a WebView under a custom title bar whose
 * left button closes the screen. onCreate starts MyAsyncThread with this activity as its
 * callbacks. setData posts the request and stores the reply in the static
 * MyAsyncThread.RESPONDING, which isExecute and getData then read, so both depend on setData
 * having run first.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutAs extends Activity implements DataInterface, ExecuteInterface {

	private WebView webView;
	private TitleCustom titleCustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about_layout);
		
		// The views are looked up after the layout is inflated and before the task starts, since
		// getData writes into webView.
		getWidget();
		
		MyAsyncThread asyncThread = new MyAsyncThread(this, this, this);
		asyncThread.execute();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getWidget(){
		webView = (WebView)findViewById(R.id.more_about_webView);
		titleCustom = (TitleCustom)findViewById(R.id.more_about_titleBar);
		titleCustom.setTitle(R.string.titlebar_about);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@Override
	public void getData() {
		try {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			// Takes the "data" entry from the reply text, then the "htmlStr" entry from that, so a
			// reply shaped like {"data":{"htmlStr":"<p>Hi</p>"}} ends with the markup "<p>Hi</p>".
			String data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			String htmlStr = Util_JsonParse.getSingleObj(data, "htmlStr");

			webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
		} catch (JSONException e) {
			e.printStackTrace();
			Util_G.DisplayToast(R.string.alert_51, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void setData() {
		try {
			JSONObject params = new JSONObject();
			params.put("param", "about");
			String urlString = "https://mobile.oc-server.example/1.3/about_us.php";
			Util_HttpClient httpClient = new Util_HttpClient();
			MyAsyncThread.RESPONDING = httpClient.getPostResult(urlString, params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isExecute() {
		// False only when the reply text is exactly "null"; any other text, including an error
		// page, counts as a result.
		return (!MyAsyncThread.RESPONDING.equals("null"));
	}

}
