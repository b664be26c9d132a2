/*
 * Reads a video id from the shared text and fetches the video's formats from FORMATS_URL, which
 * VolleySingleton rewrites when a server is set. It fills the adapter, and in parallel the urls
 * list, one entry per format. Tapping a row starts DownloadService with intent_type 6, that
 * format's URL and a file name prefixed with the video id.
 */
package com.app.video.downloader.videoder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.video.downloader.videoder.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a shared watch URL, lists the video's formats and downloads the one picked.
 */
public class ShareActivity extends AppCompatActivity {

	static final String FORMATS_URL = "http://www.youtube.com/get_video_info?video_id=";

	ArrayAdapter<ShareActivityListItem> adapter;
	/**
	 * Parallel to the adapter's rows by index: both are filled in the same loop and cleared
	 * together, so urls.get(position) is the tapped row's URL.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	String videoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		adapter = new ArrayAdapter<ShareActivityListItem>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ShareActivityListItem item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(item.getText());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.getSize() + " · itag " + item.getItag());
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = urls.get(position);
				Intent i = new Intent(ShareActivity.this, DownloadService.class);
				i.putExtra("intent_type", 6);
				i.putExtra("url", url);
				// The saved file name is the video id, an underscore, and the file name URLUtil
				// guesses from the format URL.
				i.putExtra("NAME", videoId + "_" + URLUtil.guessFileName(url, null, null));
				startService(i);
			}
		});

		// The "" + turns a missing extra into "null", so the matcher never gets null. The id must
		// follow ?v= or &v=. For example, "watch?x=1&v=ab_C-9&t=5" gives "ab_C-9", because [\w-]+
		// stops at the &.
		Matcher m = Pattern.compile("[?&]v=([\\w-]+)").matcher("" + getIntent().getStringExtra(Intent.EXTRA_TEXT));
		if (!m.find()) {
			Toast.makeText(this, R.string.no_video_id, Toast.LENGTH_SHORT).show();
			// Without an id, no request is sent and the list stays empty.
			return;
		}
		videoId = m.group(1);
		final Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				urls.clear();
				adapter.clear();
				Toast.makeText(ShareActivity.this, R.string.error_getting_details, Toast.LENGTH_SHORT).show();
			}
		};
		VolleySingleton.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.GET,
				FORMATS_URL + videoId, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The expected body is
							// {"formats":[{"url","label","size","itag"},...]}. A missing key
							// throws and is caught below.
							JSONArray formats = new JSONObject(response).getJSONArray("formats");
							for (int i = 0; i < formats.length(); i++) {
								JSONObject f = formats.getJSONObject(i);
								urls.add(f.getString("url"));
								adapter.add(new ShareActivityListItem(f.getString("label"), f.getString("size"),
										f.getInt("itag")));
							}
						} catch (Exception e) {
							// A bad entry goes through the same handler. It clears rows already
							// added, together with their URLs, so the two lists stay aligned and
							// empty.
							onError.onErrorResponse(new VolleyError(e));
						}
					}
				}, onError));
	}
}
