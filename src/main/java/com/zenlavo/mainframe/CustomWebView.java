/*
 * Opens one of several bundled HTML settings pages for a camera inside a WebView. The page is
 * picked by the intent's "type" extra and receives the camera's host, port, credentials, SSL flag
 * and language as a query string. onCreate maps the type to a message code and posts it to a
 * one-shot HandlerThread, which builds the page URL and hands it to the UI thread for loading. The
 * page talks back through the JavaScript bridge named jscalljava: it can read the query string,
 * close the activity, fetch camera images as data URIs, and start JSON requests whose outcome
 * arrives later through the page's get_resultsbyjava function, tagged with the token the page
 * supplied.
 */
package com.zenlavo.mainframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenlavo.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.util.HttpClient;
import com.sosocam.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebView extends Activity {
	private WebView mwebView;
	private IPCam m_ipcam;
	private ImageView loadView;
	private AnimationDrawable animationDrawable;
	
	/**
	 * Message codes for the handler. Each type string in onCreate maps to one of them, and the
	 * handler maps each code back to a page.
	 */
	final int ALARM=1;
	final int PTZ=4;
	final int RECORD=5;
	final int IP=7;
	final int OUTSWITCH=9;
	final int WIFISET=12;
	final int PUSH=13;
	

	private ProgressBar my_progress;
	private Handler m_handle;
	private HandlerThread m_handlerThread = null;
	/**
	 * Holds the last query string built by camera_info, which getQueryString returns to the page.
	 * It stays empty until a page URL has been built.
	 */
	String query_string="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_web_view);
		loadView=(ImageView)findViewById(R.id.web_loding);
		animationDrawable=(AnimationDrawable)loadView.getDrawable();
		animationDrawable.start();
		mwebView = (WebView)findViewById(R.id.my_web_view);
		WebSettings webSettings;
		webSettings = mwebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes this activity's @JavascriptInterface methods to page scripts as the jscalljava
		// object.
		mwebView.addJavascriptInterface(this, "jscalljava");
		
		my_progress = (ProgressBar) this.findViewById(R.id.web_progressBar);

		int message_what=0;
		String type=this.getIntent().getExtras().getString("type");
		// A type that matches none of these leaves code 0, which the handler ignores, so no page
		// is loaded.
		if (type.equals("alarming")) message_what=ALARM;
		else if (type.equals("ptz")) message_what=PTZ;
		else if (type.equals("record")) message_what=RECORD;
		else if (type.equals("ip")) message_what=IP;
		else if (type.equals("outswitch")) message_what=OUTSWITCH;
		else if (type.equals("wifi_set")) message_what=WIFISET;
		else if (type.equals("push")) message_what=PUSH;
		
		m_ipcam = IPCamMgr.get_camera(this.getIntent().getExtras().getString("ipcam_id"));
		// Without a known camera the activity closes before the WebView clients and the handler
		// thread are set up.
		if (m_ipcam == null) {
			finish();
			return;
		}
		
		mwebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppPage(url)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		mwebView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView webView, int progress) {
				my_progress.setProgress(progress);// 设置载入进度
				if(progress == 100){
					my_progress.setVisibility(View.GONE);// 当载入100%进度时不显示进度条
				}
				// The loading animation hides at 50 percent, earlier than the progress bar, which
				// hides at 100.
				if(progress>=50){
					                 loadView.setVisibility(View.GONE);
				}
			}
		});

		// The thread handles the one message sent below and then quits its own looper, so it ends
		// once one URL has been built. onDestroy stops it if it is still running.
		m_handlerThread = new HandlerThread("webset");
		m_handlerThread.start();
		m_handle = new Handler(m_handlerThread.getLooper()){
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
						case ALARM:
			            	Log.e("socam", "----------advance---------alarm-------");
							loadweb(get_alarm_url());
							break;
						case PTZ:
							loadweb(get_ptz_url());
							break;
						case RECORD:
							loadweb(get_record_url());
							break;
						case IP:
							loadweb(get_ip_url());
							break;
						case OUTSWITCH:
							loadweb(get_outswitch_url());
							break;
						case WIFISET:
							loadweb(get_wifi_set_url());
							break;
						case PUSH:
							loadweb(get_push_set_url());
							break;
					default:
						break;
				}
				getLooper().quit();
			}
		};
		m_handle.sendEmptyMessage(message_what);
	}
	
	private static boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& (uri.getAuthority() == null || uri.getAuthority().length() == 0)
				&& path != null
				&& path.startsWith("/android_asset/")
				&& !path.contains("..");
	}
	
	/**
	 * Called from the handler thread. WebView methods must run on the UI thread, so the load is
	 * posted there.
	 */
	private void loadweb(final String des_url){

		this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	mwebView.loadUrl(des_url);
	            }
	        });
	}
	
	@Override
	protected void onDestroy() {
		if (m_handlerThread != null && m_handlerThread.isAlive())
			m_handlerThread.quit();
		super.onDestroy();
	}
	
	
	@JavascriptInterface
	public String getQueryString(){
		return query_string;
	}
	
	//exit web 
	@JavascriptInterface
	public void exitWeb(){
		finish();
	}
	
	/**
	 * Bridge calls arrive on a WebView background thread, so this blocking HTTP request does not
	 * stall the UI. The reply goes back through operation_succeed or operation_failed, which post
	 * to the UI thread. A null reply, an error field other than 0, or a reply without that field
	 * counts as failure.
	 */
	@JavascriptInterface
	public void IPCamAgent(final String url,final String token1){

		Log.e("web_loading",url);
		JSONObject jsonobj = HttpClient.get_json(url,60000);
		try {
			if(jsonobj != null && jsonobj.getInt("error") == 0)
				operation_succeed(jsonobj, token1);
			else
				operation_failed(token1);
		} catch (JSONException e) {
			e.printStackTrace();
			operation_failed(token1);
		}
	}
	
	
	@JavascriptInterface
	public String IPCamAgentImage(final String url) {
			Log.e("reer","IPCamAgentImage:"+url);
			byte[] ret= HttpClient.get_binary(url);
			return "data:image/jpeg;base64," + Base64.encodeToString(ret, Base64.DEFAULT);
	}
	
	/**
	 * Each page URL is the asset path, then "?", then the camera query string.
	 */
	private String get_alarm_url(){
		return "file:///android_asset/app/alarming.html"+"?"+camera_info();
	}

	private String get_ptz_url(){
		return "file:///android_asset/app/ptz.html"+"?"+camera_info();
	}
	
	private String get_record_url(){
		return "file:///android_asset/app/record.html"+"?"+camera_info();
	}
	
	private String get_ip_url(){
		return "file:///android_asset/app/ip.html"+"?"+camera_info();
	}

	private String get_outswitch_url(){
		return "file:///android_asset/app/outswitch.html"+"?"+camera_info();
	}
	private String get_wifi_set_url(){
		String url = "file:///android_asset/app/wifi.html"+"?"+camera_info();
		Log.e("helpcam","------get_wifi_set_url---------"+"file:///android_asset/app/wifi.html");
		return url;
	}
	
	private String get_push_set_url(){
		// The push page gets an extra leading field, so its query starts
		// "_page=push_language&host=".
		String url = "file:///android_asset/app/other.html"+"?"+camera_info("_page=push_language");
		Log.e("helpcam","------get_push_set_url-------"+"file:///android_asset/app/other.html");
		return url;
	}

	private String camera_info(){
		return camera_info("");
	}
	
	/**
	 * Credentials are URL-encoded so an & or = in them cannot split fields. The no-argument
	 * overload passes the literal "", which takes the first branch. The result is also kept in
	 * query_string for getQueryString.
	 */
	private String camera_info(String purl){
		String username;
		String password;
		try {
			username = URLEncoder.encode(m_ipcam.user(), "UTF-8");
			password = URLEncoder.encode(m_ipcam.pwd(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			username = m_ipcam.user();
			password = m_ipcam.pwd();
		}
		if(purl=="")
		{
			query_string = new String("host="+m_ipcam.ip()+"&port="+m_ipcam.port()+"&user="+username+"&pwd="+password+"&ssl="+(m_ipcam.https()?1:0)+"&sys=0&lng="+Tools.check_language());
		}
		else
		{
			query_string = new String(purl+"&host="+m_ipcam.ip()+"&port="+m_ipcam.port()+"&user="+username+"&pwd="+password+"&ssl="+(m_ipcam.https()?1:0)+"&sys=0&lng="+Tools.check_language());
		}
		Log.e("hrobot","-----camera_info---------other------"+"host="+m_ipcam.ip()+"&port="+m_ipcam.port());
		return query_string;
	}

	
	/**
	 * The JSON is percent-encoded so that quotes inside it cannot end the single-quoted JavaScript
	 * string it is placed in. The page receives a call such as
	 * get_resultsbyjava('1','token','%7B...'). If encoding fails, an empty string is sent instead.
	 */
	private void operation_succeed(final JSONObject obj, final String mark) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {		
				Log.e("web_loading 3",obj.toString()+", "+mark);
				String json = obj.toString();
				try {
					json = URLEncoder.encode(json, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					json = "";
				}
				//URLEncoder把空格编码为+，这里换成%20
				json = json.replaceAll("\\+","%20");
				Log.e("web_loading java4444","javascript:get_resultsbyjava('1'" + "," + "'" + mark + "'" + ","+"'"+json+"'"+")");
				String javaScript = "get_resultsbyjava('1'" + "," + "'" + mark + "'" + ","+"'"+json+"'"+")";
				// From Lollipop on, the WebView is set to accept third-party cookies and to render
				// in software before the result is delivered.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().setAcceptThirdPartyCookies(mwebView, true);
					mwebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// evaluateJavascript exists from KitKat on; older versions run the same call by
				// loading a javascript: URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mwebView.evaluateJavascript(javaScript, null);
					Log.e("version", "-------evaluateJavascript------");
				} else {
					mwebView.loadUrl("javascript:" + javaScript);
					Log.e("version", "-------loadUrl------");
				}
			}
		});
	}
	
	private void operation_failed(final String mark) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("web_loading 4","url failed, "+mark);
				// Concatenating null produces the text null, so the page gets
				// get_resultsbyjava('0','token','null').
				mwebView.loadUrl("javascript:get_resultsbyjava('0'" + "," + "'" + mark + "'"  + "," + "'" + null + "')");
			}});
	}
}
