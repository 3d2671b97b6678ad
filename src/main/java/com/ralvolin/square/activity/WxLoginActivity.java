/*
 * Shows a forum sign-in page in a WebView. Whenever it navigates to a forum host, it copies the
 * WebView's cookies into a persistent cookie store and fetches the same URL again with OkHttp. The
 * fetched HTML is parsed with Jsoup for the user name, group, uid and form hash, which are saved
 * to shared preferences. Success is then posted to a main-thread handler, which sets RESULT_OK and
 * shows a confirmation popup. The handler is the only link between the OkHttp worker thread and
 * the UI.
 */
package com.ralvolin.square.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.square.R;
import com.ralvolin.square.myhttp.PersistentCookieStore;
import com.ralvolin.square.utils.GetId;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WxLoginActivity extends AppCompatActivity{
	private SharedPreferences shp;
	private WebView mWvLogin;
	private boolean firstLogin =true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_login);
		mWvLogin = (WebView) findViewById(R.id.wv_login);
		mWvLogin.getSettings().setJavaScriptEnabled(true);
		mWvLogin.setWebViewClient(new MyWebViewClient());
		mWvLogin.loadUrl("https://bbs.forum.example/plugin.php?id=keke_wxlogin:show_qrcode&mobile=no");
	}
	public class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView and true is returned, so links never
			// open outside the app. Cookie capture runs in addition to this, and only for forum
			// hosts.
			view.loadUrl(url);
			if (isForumHost(url)){
				shp = WxLoginActivity.this.getSharedPreferences("kuwan_shp",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shp.edit();
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				PersistentCookieStore mCookiesStore = new PersistentCookieStore(WxLoginActivity.this);
				mCookiesStore.addCookie(CookieStr);
				OkHttpClient httpClient1 = new OkHttpClient();
				Request request = new Request.Builder()
						.url(url)
						.addHeader("Cookie",CookieStr)
						.build();
				// enqueue runs the request off the main thread, and onResponse runs on an OkHttp
				// worker thread, so any UI work has to be sent through the handler.
				httpClient1.newCall(request).enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(@NonNull Call call, @NonNull IOException e) {
						e.printStackTrace();
					}
					@Override
					public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
						String res = response.body().string();
						Document doc = Jsoup.parse(res);
						Elements element = doc.select("div#um");
						Elements username = element.select("strong.vwmy").select("a");
						Elements usergrade = element.select("a#g_upmine");
						String user_name = username.text();
						String user_grade =usergrade.text();
						if (user_grade.contains("用户组:")){
							// Removes the group label prefix so only the group name is stored.
							user_grade = user_grade.replace("用户组:","");
						}
						String user_uid = GetId.getLoginId("uid=",res);
						String elementsNew = element.toString();
						// the 8-character hash follows "formhash="; a page without it is not signed in yet
						int fs = elementsNew.indexOf("formhash");
						// For example, if "formhash" starts at index 100, the hash is characters
						// 109 to 116, after skipping the 8 letters and one separator. That needs a
						// length of at least 117.
						if (fs < 0 || elementsNew.length() < fs + 17) {
							return;
						}
						String formhash = elementsNew.substring(fs+9,fs+17);

						// The editor was created before the request. Nothing is written unless a
						// hash was found, so a page that is not signed in leaves earlier values as
						// they were.
						editor.putString("user_name", user_name);
						editor.putString("user_grade",user_grade);
						editor.putString("forum_hash",formhash);
						editor.putString("user_uid",user_uid);
						editor.apply();
						Message message = new Message();
						// The empty message only signals success; handleMessage does not read its
						// contents.
						handler.sendMessage(message);
					}
				});
			}
			return true;
		}
		/**
		 * Matches the exact forum host or any subdomain of it. The leading dot in the suffix stops
		 * hosts like "xbbs.forum.example" from matching. A URL without a host returns false.
		 */
		private boolean isForumHost(String url) {
			String host = Uri.parse(url).getHost();
			if (host == null) {
				return false;
			}
			// Lowercasing with Locale.ROOT keeps the comparison free of locale-specific case
			// rules.
			host = host.toLowerCase(java.util.Locale.ROOT);
			return host.equals("bbs.forum.example") || host.endsWith(".bbs.forum.example");
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			String cookieStr = CookieManager.getInstance().getCookie(url);
			// Logs only whether cookies exist, never their values.
			Log.e("Cookies", "Cookies present = "+(cookieStr != null));
			super.onPageFinished(view, url);
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this activity, which
	 * is the main thread, so the popup is shown there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// the callers that opened this screen for a result reload once the user is signed in
			setResult(RESULT_OK);
			new XPopup.Builder(WxLoginActivity.this).asConfirm("登录成功？", "检测到您已经登录成功，您可以点击确定继续使用", new OnConfirmListener() {
				@Override
				public void onConfirm() {
					// Confirming ends the whole app process, not just this screen.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).show();
			super.handleMessage(msg);
		}
	};
}
