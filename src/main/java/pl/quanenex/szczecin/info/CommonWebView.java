/*
 * Shows either stored HTML content or a web page in a WebView. getExtra decides what to show from
 * the intent extras and fills info, data_url and headerName; buildContent then sets up the WebView
 * and loads one of them. Stored content is wrapped in html tags if needed, has its percent signs
 * escaped and is loaded as data. A URL is loaded directly and followed by an online check, and if
 * neither is found a toast is shown. Links whose URL contains "google" open inside the WebView,
 * other links are handed to other apps, and Back moves through the WebView history first.
 */
package pl.quanenex.szczecin.info;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.Dialogs;
import pl.quanenex.szczecin.model.Info;
import pl.quanenex.szczecin.model.InfoTable;
import pl.quanenex.szczecin.sections.BaseActivity;

public class CommonWebView extends BaseActivity {

	/**
	 * Intent extra keys read by getExtra; callers must use these same strings.
	 */
	public static final String EXTRA_BROWSER_DATA_TITLE = "browser_data";
	public static final String EXTRA_BROWSER_HEADER = "browser_header";
	public static final String EXTRA_BROWSER_URL = "browser_url";

	private Info info = null;
	private String data_url = null;
	private String headerName = "";
	private String id = "";

	private WebView browser = null;

	public static final String SHEDULE_URL = "http://www.zditm.szczecin.pl/pasazer/rozklady-jazdy,wedlug-linii";
	public static final String RENT_URL = "http://bikes-srm.pl";
	
	public static final String TOURIST_CARD_NAME = "Szczecińska Karta Turystyczna";
	public static final String TOURIST_INFORMATION_NAME = "Informacja turystyczna";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_informations_web_view);
		super.onCreate(savedInstanceState);

		// getExtra must run first, because buildContent reads info and data_url and setTitle reads
		// headerName, all of which getExtra fills.
		getExtra();
		buildContent();
		setTitle(headerName);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getExtra() {

		// An Info found by ID also supplies the default header from its title.
		if (getIntent().hasExtra("ID")) {
			id = getIntent().getExtras().getString("ID");
			info = InfoTable.getInstance().getInfoForId(id);
			if (info != null) {
				headerName = info.title;
			}
		}

		// An explicit header extra wins over the Info title set just above.
		if (getIntent().hasExtra(EXTRA_BROWSER_HEADER)) {
			headerName = getIntent().getExtras().getString(EXTRA_BROWSER_HEADER);
		}

		// A title extra replaces any Info found by ID, and when it is present the URL extra is
		// never read; if the title lookup finds nothing, info keeps its ID result or stays null.
		if (getIntent().hasExtra(EXTRA_BROWSER_DATA_TITLE)) {
			String title = getIntent().getExtras().getString(EXTRA_BROWSER_DATA_TITLE);
			DatabaseRow dbr = InfoTable.getInstance().findOne("title = ?", new String[]{title}, null);
			if (dbr != null) {
				info = (Info) dbr;
			}
		} else if (getIntent().hasExtra(EXTRA_BROWSER_URL)) {
			data_url = getIntent().getExtras().getString(EXTRA_BROWSER_URL);
		}
	}

	protected void buildContent() {
		browser = (WebView) findViewById(R.id.webview);
		// JavaScript and geolocation are on; ChromeClientImp grants every location prompt without
		// asking.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setGeolocationEnabled(true);
		browser.getSettings().setBuiltInZoomControls(false);
		browser.getSettings().setDefaultFontSize(13);
		browser.setWebViewClient(new WebViewClientImp());
		browser.setWebChromeClient(new ChromeClientImp());
		// Height 0 with weight 1 makes the WebView take the remaining vertical space of its
		// LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
		browser.setLayoutParams(params);

		if (info != null) {
			String data = changeHtmlIfNotValid(info.content);
			
			// percent signs are escaped for loadData
			data = changeCharProcentToUTF(data);
						
			browser.loadData(data, "text/html; charset=UTF-8", null);
		} else if (data_url != null) {
			browser.loadUrl(data_url);

			// The load has already started, so when offline only a message dialog is added on top.
			checkIsOnline();
		} else {
			Toast.makeText(this, "Couldn't get data from extra", Toast.LENGTH_SHORT).show();
		}

		if (!id.equals("") && info != null && !AddOns.isStingEmpty(info.audio) && !AddOns.isStingEmpty(info.video)) {
		}
	}

	/**
	 * The check is case-sensitive and literal, so "Hello" becomes "<html><meta
	 * ...><body>Hello</body></html>", and content that starts with "<HTML>" is wrapped too.
	 */
	private String changeHtmlIfNotValid(String html) {
		String html_tag = "<html>";

		if (!html.contains(html_tag)) {
			html = "<html><meta content='text/html; charset=utf-8'" + "http-equiv='Content-Type'>" + "<body>" + html + "</body></html>";
		}

		return html;
	}

	/**
	 * Every percent sign is replaced, so "50% off" becomes "50%25 off".
	 */
	private String changeCharProcentToUTF(String html) {
		String procent = "%";

		if (html.contains(procent)) {
			html = html.replace(procent, "%25");
		}

		return html;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		// Back steps back through pages opened inside the WebView and falls through to the
		// activity only when there is no page left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
			browser.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void checkIsOnline() {
		if (!Utils.isOnline(CommonWebView.this)) {
			Dialogs.createMessageDialog(this, getString(R.string.internet_off_text)).show();
		}
	}

	private class ChromeClientImp extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Allows location access for the requesting origin; the final false means the grant is
			// not remembered, so the next prompt is answered the same way again.
			callback.invoke(origin, true, false);
		}
	}

	private class WebViewClientImp extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Any URL containing "google" anywhere stays in this WebView; returning true means the
			// WebView never navigates on its own, and all other URLs go to ACTION_VIEW.
			if (url.contains("google")) {
				view.loadUrl(url);
			} else {
				if (url.startsWith("tel:")) {
					url = url.replace("//", "");
				}

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no installed app opens this kind of link
					e.printStackTrace();
				}
			}

			return true;
		}

		/**
		 * Used on API 24 and higher instead of the String version; it has the same logic, and the
		 * two must be changed together.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			String url = uri.toString();
			if (url.contains("google")) {
				view.loadUrl(url);
			} else {
				if (url.startsWith("tel:")) {
					url = url.replace("//", "");
				}

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no installed app opens this kind of link
					e.printStackTrace();
				}
			}
			return true;
		}
	}
}
