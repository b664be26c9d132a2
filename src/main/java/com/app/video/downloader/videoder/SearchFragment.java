/*
 * Runs the search screen: a query typed or picked in the action-bar search view, or a touch on the
 * round prompt view, becomes a paged feed URL that sendIntent hands to ApplicationService. Replies
 * come back as local broadcasts to SearchReceiver, which appends parsed videos to songsList and
 * shows them through initCards, or handles suggestion, error and update messages. The stored
 * CURRENT_QUERY and CURRENT_VIDEO_INDEX preferences carry paging between doSearchNew calls, so
 * scrolling past the middle of the list requests the next 20 results. The running flag is shared
 * by showProgress and the meterSweep runnable that animates the three-ring meter. SearchReceiver
 * is registered in onResume and unregistered in onPause, so replies are handled only while the
 * fragment is resumed.
 */
package com.app.video.downloader.videoder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.app.ads.AdActivity;
import com.app.video.downloader.videoder.helper.AppConstants;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.SearchListAdapter;
import com.app.video.downloader.videoder.helper.SongsParser;
import com.app.video.downloader.videoder.helper.SuggestionHelper;
import com.app.video.downloader.videoder.helper.Videos;
import com.app.video.downloader.videoder.helper.VolleySingleton;
import com.app.video.downloader.videoder.helper.YoutubeParser;
import com.app.video.downloader.videoder.model.Suggestion;
import com.app.video.downloader.videoder.utils.UpdateHelper;
import com.db.circularcounter.CircularCounter;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.NativeAdsAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implementing OnQueryTextListener lets the action-bar SearchView send typing to onQueryTextChange
 * and submission to onQueryTextSubmit; onCreateOptionsMenu attaches this listener.
 */
public class SearchFragment extends BaseFragment implements
		SearchView.OnQueryTextListener {


	EditText editText;
	Button searchButton;
	SearchView mSearchView;
	SearchView.SearchAutoComplete searchAutoComplete;

	ListView searchlistView;
	SearchListAdapter songsAdapter;
	/**
	 * Built in onCreateView from the stored suggestion list, extended by type 1001 broadcasts, and
	 * set as the drop-down adapter of searchAutoComplete.
	 */
	SuggestionAdapter suggestionAdapter;
	/**
	 * Created once in onCreateView; onResume registers it and onPause unregisters it.
	 */
	SearchReceiver searchReceiver;

	private RequestQueue requestQueue;

	SupportMenuItem searchItem;

	SupportMenuItem menu_fb;
	SupportMenuItem menu_gplus;
	SupportMenuItem menu_settings;
	View gplus_view;
	View settings_view;
	/**
	 * Loaded from R.array.colors; entries 0 to 2 color the three meter rings, so the array needs
	 * at least three entries that Color.parseColor accepts.
	 */
	private String[] colors;

	private CircularCounter meter;
	private Handler handler;

	public ProgressDialog progressBar;
	/**
	 * Round prompt view: shown while there are no results, opens the search view when touched
	 * inside its circle, and also shows the no-internet state.
	 */
	LovelyView pView;

	
	private final static int NOTIFICAION_ID = 1; // just an ID
	NotificationManager noti_anim_man;
	NotificationManager notificationManager;
	Notification noti_anim;
	
	
	int index = 1;

	/**
	 * doSearchNew appends the URL-encoded query and the paging parameters to this prefix.
	 */
	String BASE_URL = "https://gdata.youtube.com/feeds/api/videos?q=";
	
	/**
	 * Shared result list: cleared when a new search starts, appended by type 101 broadcasts, saved
	 * in onSaveInstanceState and handed to SearchListAdapter in initCards.
	 */
	ArrayList<Videos> songsList = new ArrayList<Videos>();

	int progress = 0;

	/**
	 * 
	 * @param show
	 * 
	 *            Shows or hides the circular progress meter and starts or
	 *            stops its animation
	 * 
	 */
	public void showProgress(boolean show) {

		// Starting clears the results, in the list and on screen, and hides the circle view. The
		// meter animation and meterSweep start only when not running and an activity is attached.
		if (show) {
			songsList.clear();
			if (songsAdapter != null) songsAdapter.notifyDataSetChanged();
			searchlistView.invalidate();
			pView.setViewShown(false);

			if (!running) // for each widget
			{
				running = true;
				meter.setVisibility(View.VISIBLE);
				if(mActivity !=null)
				{
				Animation i = AnimationUtils.loadAnimation(mActivity,
						R.anim.grow_from_bottom);
				meter.startAnimation(i);
				
				// The first sweep step runs 50 ms after the grow animation starts; from then on
				// meterSweep reposts itself.
				handler.postDelayed(meterSweep, 50);
				}
			}
			

		} else {
			
			// Stopping also removes meterSweep, ending the sweep. meterSweep flips running while it
			// sweeps down, so meterSweep is removed whatever running holds.
			if (running) // for each widget
			{
				running = false;
				
				Animation j = AnimationUtils.loadAnimation(mActivity, R.anim.shrink_from_top);
				meter.startAnimation(j);
				
			}
			handler.removeCallbacks(meterSweep);
			if (meter != null) {
				meter.setVisibility(View.GONE);
			}

		}
		if (meter != null) {
			meter.invalidate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);

		
		// Fetches the shared request queue with the application context, not the fragment's
		// activity.
		requestQueue = VolleySingleton.getInstance(YTD.ctx.getApplicationContext())
				.getRequestQueue();

		searchReceiver = new SearchReceiver();

		// With the instance retained across configuration changes, fields such as songsList and
		// the adapters survive activity recreation, while the views are inflated again here.
		setRetainInstance(true);

		// animations
		colors = getResources().getStringArray(R.array.colors);

		// counter view

		meter = (CircularCounter) rootView.findViewById(R.id.meter);
		handler = new Handler();


		// Each ring takes its width from a dimension resource and its color from colors, in the
		// order first, second, third.
		meter.setFirstWidth(getResources().getDimension(R.dimen.first))
				.setFirstColor(Color.parseColor(colors[0]))
				.setSecondWidth(getResources().getDimension(R.dimen.second))
				.setSecondColor(Color.parseColor(colors[1]))
				.setThirdWidth(getResources().getDimension(R.dimen.third))
				.setThirdColor(Color.parseColor(colors[2]))
				.setBackgroundColor(getResources().getColor(R.color.progress_bg));

		pView = (LovelyView) rootView.findViewById(R.id.custView);

		AppConfig.log("searchReceiver Registered");

		searchlistView = (ListView) rootView.findViewById(R.id.songs_cards_list);

		searchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long articleId) {
			}

		});
		AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// load the next page once half of the list has been reached
					if (searchlistView.getAdapter() != null) {

						// The next page is requested when scrolling stops with the last visible
						// row at or past half the adapter count. With 20 rows, 20 / 2 = 10, so
						// position 10 or later triggers it, and each later idle stop past that
						// point calls loadNextPage again.
						if (searchlistView.getLastVisiblePosition() >= searchlistView
								.getAdapter().getCount() / 2) {
							loadNextPage(view);
						}
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				}

			}

			@Override
			public void onScroll(
					AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
			}

		};

		// On API level 7 the scroll listener is driven by FingerTracker. It reports a lifted
		// finger as fling then idle, so the half-way paging check still runs.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {

			searchlistView.setOnTouchListener(new FingerTracker(onScroll));
		} else {

			searchlistView.setOnScrollListener(onScroll);

		}

		// Needed so that onCreateOptionsMenu is called and the search item exists.
		setHasOptionsMenu(true);
		if (mActivity != null) {
			// Without an attached activity the adapter stays null here; the drop-down item click
			// then builds it later.
			suggestionAdapter = new SuggestionAdapter(mActivity, 0,
					SuggestionHelper
							.readList(mActivity.getApplicationContext()));
		}
		return rootView;
	}

	/**
	 * Repeats the last stored query. doSearchNew reads CURRENT_VIDEO_INDEX, which the previous
	 * call already moved forward by 20, so this fetches the following page.
	 */
	private void loadNextPage(AbsListView view) {

		if (mActivity != null) {
			if (isConnected()) {

				doSearchNew(PrefsHelper.getInstance(mActivity).getStringPrefs(
						AppConstants.CURRENT_QUERY, ""));

			} else {
				if (mActivity != null) {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				}
				if (pView != null) {
					pView.setNoInternet();
					pView.setViewShown(true);
				} else {
					showCrouton(YTD.ctx.getString(R.string.no_internet));
				}
			}

		}

	}

	/**
	 * Compares the squared distance to the squared radius, so no square root is taken, and a point
	 * exactly on the edge counts as outside. Example: center (100,100), radius 50, touch (130,140)
	 * gives 900 + 1600 = 2500, which is not less than 2500, so the result is false.
	 */
	private boolean inCircle(float x, float y, float circleCenterX,
			float circleCenterY, float circleRadius) {
		double dx = Math.pow(x - circleCenterX, 2);
		double dy = Math.pow(y - circleCenterY, 2);

		if ((dx + dy) < Math.pow(circleRadius, 2)) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * True only when there is an active network whose info reports both connected and available;
	 * every search path checks this first.
	 */
	public boolean isConnected() {

		ConnectivityManager connectivityManager = (ConnectivityManager) YTD.ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected()
				&& connectivityManager.getActiveNetworkInfo().isAvailable())
			return true;
		else
			return false;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A restored bundle replaces songsList with the saved copy, and initCards rebuilds the
		// list view when that copy has entries.
		if (savedInstanceState != null) {
			
				songsList = savedInstanceState.getParcelableArrayList("songsList");
				AppConfig.log("retaining state songlist size :" +songsList.size());
			if (songsList.size() > 0) {
				initCards(songsList); // re initialising stuff
			}
		}
		
		// Sets one of three prompt states: connected with no results shows the search prompt, no
		// network shows no-internet, and connected with results hides the prompt.
		if (isConnected() && songsList.size() == 0) {
			pView.setViewShown(true);
			if(mActivity !=null)
			{
			pView.setOuterColor(mActivity.getResources().getColor(R.color.circle_outer));
			pView.setCircleColor(mActivity.getResources().getColor(R.color.circle_inner));
			}
			pView.setLabelColor(Color.BLACK);
			pView.setLabelText(getString(R.string.search));
		} else {
			if (!isConnected()) {
				pView.setNoInternet();
			} else if (songsList.size() > 0) {
				pView.setViewShown(false);

			}
		}
		// Always returns true, so pView consumes every touch whether or not it hits the circle.
		pView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (pView.isViewShown() && !pView.isNoInternetConnected()) {
					// a touch inside the circle opens the search view
					if (inCircle(event.getX(), event.getY(), pView.getCenterX(),
							pView.getCenterY(), pView.getRadius())) {
						// Clearing is_item_visible before expanding makes the expand listener hide
						// the other menu items while searching.
						is_item_visible = false;
						AppConfig.log("search view closed",
								"search view item selected i:" + searchOpenCount++);

						if (searchItem != null) {
							MenuItemCompat.expandActionView(searchItem);
						}

						pView.setViewShown(false);

					}

				}

				return true;
			}
		});
		
		setHasOptionsMenu(true);
	
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		AppConfig.log("saving state songlist size :" + songsList.size());
		outState.putParcelableArrayList("songsList", songsList);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Each item is cast to SupportMenuItem so that MenuItemCompat can read its action view and
		// attach the expand listener.
		inflater.inflate(R.menu.search_menu, menu);

		// search menu
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);

		menu_fb = (SupportMenuItem) menu.findItem(R.id.action_facebook);
		menu_gplus = (SupportMenuItem) menu.findItem(R.id.action_gplus);
		menu_settings = (SupportMenuItem) menu.findItem(R.id.action_settings);

		AppConfig.log("menu rebuilt ", "is visible :" + is_item_visible);

		if (searchItem != null) {
			mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

			mSearchView.setOnQueryTextListener(this);
			mSearchView.setQueryHint(getString(R.string.search));

			if (mActivity != null) {

				SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
				 // Ties the search view to HomeActivity's searchable configuration, only on API
				 // level 8 and above.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				    mSearchView.setSearchableInfo(searchManager.getSearchableInfo(
				        new ComponentName(mActivity.getApplicationContext(), HomeActivity.class)));
				}
				
			}

			if (mSearchView != null) {

				AppConfig.log("mSearch View Quesry text listener added");
				mSearchView.setOnQueryTextListener(this);
				mSearchView.setQueryHint(getString(R.string.search));

				searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView
						.findViewById(R.id.search_src_text);
				searchAutoComplete.setAdapter(suggestionAdapter);
				// Three characters matches the minimum that onQueryTextChange needs before it
				// requests suggestions.
				searchAutoComplete.setThreshold(3);
				searchAutoComplete
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View view,
									boolean hasFocus) {
							}
						});
			
				// Choosing a suggestion hides the keyboard, records the entry, stores its query
				// with the page index reset to 1, clears the results and starts the search, or
				// shows the no-internet state when offline.
				searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (mActivity != null) {
							if (mActivity.getCurrentFocus() != null) {
								InputMethodManager inputManager = (InputMethodManager) mActivity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager
										.hideSoftInputFromWindow(
												mActivity.getCurrentFocus()
														.getWindowToken(),
												0);
							}
						}

						searchAutoComplete.dismissDropDown();
						if (suggestionAdapter == null) {
							if(mActivity !=null)
							{
							suggestionAdapter = new SuggestionAdapter(
									mActivity,
									0,
									SuggestionHelper
											.readList(mActivity
													.getApplicationContext()));
						}
						}
						if (mActivity != null) {
							if (suggestionAdapter != null) {
								// Adds the chosen suggestion to the stored list read by
								// SuggestionHelper.readList.
								SuggestionHelper.addEntryToList(mActivity,
										suggestionAdapter.getItem(position));

								PrefsHelper.getInstance(mActivity)
										.setStringPrefs(AppConstants.CURRENT_QUERY,
												suggestionAdapter.getItem(position).query);
										// Resetting to 1 makes doSearchNew request the first page
										// and call showProgress itself.
										PrefsHelper
										.getInstance(mActivity)
										.setIntPrefs(
												AppConstants.CURRENT_VIDEO_INDEX,1);
								
								AppConfig
										.log("QueryTextSubmit called");

								songsList.clear();
								if (isConnected()) {
									// doSearchNew calls showProgress(true) again for page 1; with
									// running already set, that second call only clears the list
									// and hides the prompt again.
									showProgress(true);
									doSearchNew(suggestionAdapter.getItem(position).query);

								} else {
									if (mActivity != null) {
										Toast.makeText(
												mActivity,
												mActivity
														.getString(R.string.no_internet),
												Toast.LENGTH_SHORT).show();
									}
									if (pView != null) {
										pView.setNoInternet();
										pView.setViewShown(true);
									} else {
										showCrouton(YTD.ctx
												.getString(R.string.no_internet));
									}
								}
							}

						}

					}
				});
			}

			

			// Expanding hides the other menu items only when is_item_visible was cleared first, as
			// the circle touch and action_search both do. Collapsing sets it back to true, shows
			// the items again and restores the prompt when there are no results.
			MenuItemCompat.OnActionExpandListener itemExpandListener = new MenuItemCompat.OnActionExpandListener() {

				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					AppConfig.log("*******", "onMenuItemActionExpand");
					pView.setViewShown(false);

					menu_fb.setVisible(is_item_visible);
					menu_gplus.setVisible(is_item_visible);
					menu_settings.setVisible(is_item_visible);
					searchAutoComplete.requestFocus();
					return true;
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					AppConfig.log("*******", "onMenuItemActionCollapse");
					is_item_visible = true;
					menu_fb.setVisible(is_item_visible);
					menu_gplus.setVisible(is_item_visible);
					menu_settings.setVisible(is_item_visible);
					if (songsList.size() == 0) {
						pView.setViewShown(true);
						pView.invalidate();
					}

					return true;
				}
			};
			MenuItemCompat.setOnActionExpandListener(searchItem,
					itemExpandListener);
		}
			
	}

	/**
	 * Chooses whether the non-search menu items stay visible while the search view is expanded.
	 */
	private boolean is_item_visible = true;

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True for every handled item; only the default case returns false, leaving other items to
		// the rest of the menu chain.
		boolean status = true;

		switch (item.getItemId()) {
		case R.id.action_facebook:
			try {
				// Tries the profile URI first; any exception from startActivity, such as no app
				// handling that scheme, falls back to the web page URI.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("fb://profile/000000000000000"));
				startActivity(intent);
			} catch (Exception e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.facebook.com/ExamplePage")));

			}
			break;

		case R.id.action_gplus:
			if (mActivity != null) {
				Intent i = new Intent(mActivity, SettingsDialog.class);
				// Opens the same SettingsDialog as action_settings, with the is_gplus extra set to
				// true.
				i.putExtra("is_gplus", true);
				startActivity(i);
			}
			break;
		case R.id.action_more_apps:
			if(mActivity !=null)
			{
			Intent np = new Intent(mActivity, AdActivity.class);
			startActivity(np);
			}
			break;

		case R.id.action_search:

			

			is_item_visible = false;

			AppConfig.log("search view closed","search view item selected i:" + searchOpenCount++);

			// Expands the SearchView directly. Before Honeycomb the activity's onSearchRequested
			// is also called.
			mSearchView.onActionViewExpanded();
			searchAutoComplete.requestFocus();

			pView.setViewShown(false);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (mActivity != null) {
					mActivity.onSearchRequested();
				}
			}

			break;

		case R.id.action_settings:
			if (mActivity != null) {
				Intent j = new Intent(mActivity, SettingsDialog.class);
				startActivity(j);
			}

			break;

		default:
			status = false;
			break;
		}
		return status;
	}

	/**
	 * When connected, it resets paging to index 1, searches, hides the keyboard and drop-down,
	 * hides the prompt and starts the meter. Returning true marks the submit as handled by this
	 * listener.
	 */
	@Override
	public boolean onQueryTextSubmit(String s) {

		if (isConnected()) {
			songsList.clear();
			searchlistView.invalidate();
			
			PrefsHelper
			.getInstance(YTD.ctx)
			.setIntPrefs(
					AppConstants.CURRENT_VIDEO_INDEX,1);
			
			doSearchNew(s);

			InputMethodManager inputManager = (InputMethodManager) YTD.ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(),
					0);

			searchAutoComplete.dismissDropDown();
			pView.setViewShown(false);
			showProgress(true);

		} else {

			if (mActivity != null) {
				Toast.makeText(mActivity,
						mActivity.getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
			if (pView != null) {
				pView.setNoInternet();
				pView.setViewShown(true);
			} else {
				showCrouton(YTD.ctx.getString(R.string.no_internet));
			}

		}
		return true;
	}

	/**
	 * Stores the query, reads the page index (default 1), encodes the query, builds the URL,
	 * advances the stored index by 20 and sends the URL to the service. Example: searching cats
	 * from index 1 requests start-index=1 and stores 21; the next loadNextPage requests 21 and
	 * stores 41.
	 */
	public void doSearchNew(String query) {

		if (isConnected() && mActivity != null) {

			AppConfig.log("search started for " + query);

			PrefsHelper.getInstance(mActivity).setStringPrefs(AppConstants.CURRENT_QUERY,
					query);

			int ind = PrefsHelper.getInstance(mActivity).getIntPrefs(
					AppConstants.CURRENT_VIDEO_INDEX, 1);

			// The query is trimmed before encoding, so leading and trailing spaces never reach the
			// URL; a null query would throw here.
			String query1 = query.trim(); 
			
			try {
				query1 = URLEncoder.encode(query1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding is refused, only spaces are replaced, with plus signs.
				query1 = query1.replace(" ", "+");
			}

			String temp_url = BASE_URL + query1 + "+&max-results=20&v=2&alt=jsonc&start-index=" +ind;


			// next page starts 20 results later
			PrefsHelper
					.getInstance(mActivity)
					.setIntPrefs(AppConstants.CURRENT_VIDEO_INDEX,ind+20);
			if(ind == 1)
			{
				// Only the first page starts the meter; later pages load under the results already
				// on screen.
				showProgress(true);
			}
			sendIntent(temp_url);


		} else {
			// Offline or detached: the meter is stopped and the no-internet state is shown instead
			// of sending a request.
			showProgress(false);
			if (mActivity != null) {
				Toast.makeText(mActivity,
						mActivity.getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
			if (pView != null) {
				pView.setNoInternet();
				pView.setViewShown(true);
			} else {
				showCrouton(YTD.ctx.getString(R.string.no_internet));
			}
		}
	}


	@Override
	public boolean onQueryTextChange(String s) {
		// A suggestion request goes out only for text of 3 or more characters that is longer than
		// the last text sent. Shorter text clears lastSuggestionText, so a new query typed after
		// clearing is sent again. The 3-character minimum matches setThreshold(3) on the drop-down.
		if (s.length() < 3) lastSuggestionText = "";
		if(s.length()> 2 && s.length() > lastSuggestionText.length())
		{

			lastSuggestionText = s;
			Intent i = new Intent(YTD.ctx, ApplicationService.class);
			i.putExtra("intent_data", s);
			i.putExtra("intent_type", "suggestion_download");
			AppConfig.log("suggestion intent sent");
			mActivity.startService(i);
		}
		return true;
	}

	Handler anim_handler = null;
	boolean isStopped = false;
	public int image_update_value = 0;

	int spinSpeed = 2;

	/**
	 * Moves currV up by one per run while running is true and down while it is false, flipping at
	 * 60 and -60, and sets the rings to currV, 2×currV and 3×currV. Example: at currV 60 with
	 * running true, running becomes false and currV drops to 59. It reposts itself with no delay
	 * until showProgress(false) removes it.
	 */
	final Runnable meterSweep = new Runnable() {

		int currV = 0;

		public void run() {

			if (currV == 60 && running) {

				running = false;
			} else if (currV == -60 && !running) {

				running = true;
			}

			if (running) {
				currV = currV + 1;
			} else {
				currV = currV - 1;
			}
			
			// Ring values are skipped only while the fragment is both removing and detached; the
			// runnable still reposts.
			if(isRemoving() && isDetached())//means fragment no longer there
			{
				
			}
			else
			{
				meter.setValues(currV, currV * 2,
						currV * 3);
			}
			
			
			handler.postDelayed(this, 0);
		}
	};
	
	/**
	 * Shared by showProgress, which checks it to start or stop the meter, and meterSweep, which
	 * flips it at each end of the sweep.
	 */
	boolean running = false;
	/**
	 * Set only after a successful register, so onPause unregisters only a receiver that was
	 * actually registered.
	 */
	private boolean receiver_registered = false;

	/**
	 * 
	 * @param result
	 * 
	 *            This method will parse the string obtained from server
	 * 
	 *            It uses Jsoup library which is used to parse html string
	 * 
	 */
	public void parser(String result) {
		// Parses the HTML and logs the whole document; for each glist element after the first it
		// logs the inner HTML of the first wrapper element.
		Document doc = Jsoup.parse(result);

		if (doc != null) {

			AppConfig.log(doc.toString());
			for (int i = 1; i < doc.getElementsByClass("glist").size(); i++) {
				AppConfig.log("on post", "inside loop i:" + i);

				AppConfig.log(doc.getElementsByClass("wrapper").get(0).html());
			}
		}

	}

	/**
	 * 
	 * @param result
	 * 
	 *            This method will parse the string obtained from server
	 * 
	 *            It uses Jsoup library which is used to parse html string
	 * 
	 */
	public void parser_mp3skull(String result) {
		// Visits every second song_html element, starting at i = 1, and reads the matching
		// "show"+i block. Its left text becomes the HQ field, and the first link containing
		// "http:/" inside right_song, made absolute with spaces as %20, becomes the SQ field. Any
		// missing element throws from get(0) and ends the parse.
		Document doc = Jsoup.parse(result);

		if (doc != null) {

			AppConfig.log(
					"on post",
					"songs count "
							+ doc.getElementsByAttributeValue("id", "song_html")
									.size());

			doc.getElementById("content");

			for (int i = 1; i < doc.getElementsByAttributeValue("id",
					"song_html").size(); i = i + 2) {
				AppConfig.log("on post", "inside loop i:" + i);

				Element div1 = doc.getElementsByClass("show" + i).get(0);

				Element left = div1.getElementsByClass("left").get(0);
				Element right = div1.getElementById("right_song");

				Element left_div = right.getElementsByTag("div").get(0);

				String songUrl = right
						.getElementsByAttributeValueContaining("href", "http:/")
						.get(0).attr("abs:href");

				Element titleElement = left_div.getElementsByTag("b").get(0);

				Videos song = new Videos();
				song.setType(1);

				// The text without "mp3" is cut to its first 34 characters when longer than 35.
				// Example: a 40-character title keeps 34, while a 35-character title is kept
				// whole.
				if (titleElement.text().replace("mp3", "").length() > 35) {
					song.setTitle(titleElement.text().replace("mp3", "").substring(0, 34));
				} else {
					song.setTitle(titleElement.text().replace("mp3", ""));
				}
				song.setHQDefault(left.text());
				song.setSQDefault(songUrl.replace(" ", "%20"));
				songsList.add(song);

				// After the third song (i = 1, 3, 5) the cards are shown early, before the rest of
				// the page is parsed.
				if (i == 5) {

					initCards(songsList);
				}

				AppConfig.log("onpost exec", "url" + songUrl);

				AppConfig.log("onpost ", "   ----------------------     ");
				AppConfig.log("onpost", titleElement.text().replace("mp3", ""));
				AppConfig.log("onpost ", "   ----------------------     ");
				AppConfig.log("onpost", left.text());

			}

			// The final call shows every parsed song; an empty list produces the no-results
			// crouton and toast instead.
			initCards(songsList);
			if (songsList.size() > 0) {
				pView.setViewShown(false);
				pView.invalidate();
			}

		}

	}

	/**
	 * 
	 * @param result
	 * 
	 *            This method will parse the string obtained from server
	 * 
	 *            It uses Jsoup library which is used to parse html string
	 * 
	 */
	public void parser_download_new(String result, String name) {

		// Any failure, including a missing location element, is logged and shown as the error
		// crouton, and no download starts.
		try {
			Document doc = Jsoup.parse(result);
			if (doc != null) {

				// Jsoup's first() gives null when there is no location element; the resulting
				// exception is caught below.
				String url = decodeLocation(doc.select("location").first().text());

				AppConfig.log("url type 0 " + url);

				Intent intentGet = new Intent(
						"com.fenrito.download.services.IDownloadService");
				// Restricting the intent to this app's package keeps the download request inside
				// the app.
				intentGet.setPackage(mActivity.getPackageName());


				intentGet.putExtra("intent_type", 6);
				intentGet.putExtra("url", url);
				intentGet.putExtra("NAME", name + ".mp3");

				mActivity.getApplicationContext().startService(intentGet);
			}

		} catch (Exception e) {
			AppConfig.log(e.toString());
			showCrouton(YTD.ctx.getString(R.string.error_getting_details));
		}

	}

	/**
	 * 
	 * @param jsonResponse
	 * 
	 *            This method will parse the JsonResponse obtained from server
	 * 
	 *            It uses SongsParser to parse JSONString
	 * 
	 */
	public void parser_x(String jsonResponse) {

		// Appends the songs parsed from the JSON to songsList instead of replacing them, then
		// refreshes the cards.
		SongsParser sp = new SongsParser();

		songsList.addAll(sp.songsListParser(jsonResponse,
				mActivity.getApplicationContext()));

		initCards(songsList);

	}

	/**
	 * Example: for "2abcde" the count is 2 and the body "abcde" has 5 characters, so partLength is
	 * 2 and remainder is 1. The parts are "abc" and "de", and reading columns gives "adbec", which
	 * is then URL-decoded.
	 */
	public static String decodeLocation(String code) throws UnsupportedEncodingException {
		// The first digit gives the number of interleaved parts
		int partCount = Integer.parseInt(code.substring(0, 1));
		String body = code.substring(1);
		// Split the rest of the string into that many parts
		String key = "";
		String s = "";
		int partLength = body.length() / partCount;
		int remainder = body.length() % partCount;
		String parts[] = new String[partCount];
		// The first remainder parts each take one extra character, partLength + 1.
		for (int i = 0; i < remainder; i++) {
			parts[i] = body.substring((partLength + 1) * i, (partLength + 1) * (i + 1));
		}
		for (int i = remainder; i < partCount; i++) {
			// Later parts start after the extra characters already used, hence the + remainder
			// offset.
			parts[i] = body.substring(partLength * i + remainder, (i + 1) * partLength + remainder);
		}
		// Read the parts column by column
		for (int i = 0; i < partLength + 1; i++) {
			for (int part = 0; part < partCount; part++) {
				if (i < parts[part].length()) {
					key += parts[part].charAt(i);
				}
			}
		}
		// Replacements run after decoding, so a decoded caret becomes 0 and an encoded %2B also
		// ends up as a space. A malformed escape makes decode throw IllegalArgumentException.
		s = URLDecoder.decode(key, "UTF-8");
		s = s.replace('^', '0');
		s = s.replace('+', ' ');
		return s;
	}

	/**
	 * Creates the adapter once, bound to the given list, then updates the list view 500 ms later.
	 * Only the first time is the adapter wrapped in the fade-in and native-ads adapters and set on
	 * the list; after that a data change notice is enough. An empty list shows no-results messages
	 * instead.
	 */
	private void initCards(ArrayList<Videos> songsList) {

		if (songsAdapter == null) {

			if (mActivity != null) {
				songsAdapter = new SearchListAdapter(mActivity,
						R.layout.item_search_list, songsList);
			}
		}

		if (mActivity != null) {

			if (songsList.size() > 0) {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						

						// The fragment may have been paused or detached during the 500 ms delay;
						// the list view is only touched when it is still resumed and attached.
						if(isResumed() && !isDetached())
						{

						if (searchlistView.getAdapter() == null) {

							AlphaInAnimationAdapter aIA = new AlphaInAnimationAdapter(
									songsAdapter);
							aIA.setAbsListView(searchlistView);

							nativeAdsAdapter = MobileCore.buildNativeAdsAdapter(mActivity, aIA, R.layout.ad_item_search_list);
							nativeAdsAdapter.disableGooglePlayBadge();
							// Ad position and spacing come from AppConfig.AD_START and
							// AppConfig.AD_FREQ.
							nativeAdsAdapter.setAdsFrequency(AppConfig.AD_START, AppConfig.AD_FREQ);
							
							searchlistView.setAdapter(nativeAdsAdapter);
						}

						songsAdapter.notifyDataSetChanged();

						
						}
						
						
					}
				}, 500);
			} else {

				showCrouton(getString(R.string.no_results));

				if (mActivity != null) {
					Toast.makeText(mActivity, getString(R.string.no_results),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Asks ApplicationService for a get_detail fetch of the URL; the reply arrives as an
	 * ApplicationService.ACTION broadcast handled by SearchReceiver.
	 */
	private void sendIntent(String url) {
		Intent i = new Intent(YTD.ctx, ApplicationService.class);
		i.putExtra("intent_type", "get_detail");
		i.setAction(ApplicationService.ACTION);
		i.putExtra("intent_data", url);

		AppConfig.log("send Intent url " + url);
		YTD.ctx.getApplicationContext().startService(i);
	}

	/**
	 * The last text that triggered a suggestion request; onQueryTextChange compares the new text's
	 * length with it.
	 */
	String lastSuggestionText = "";
	int searchOpenCount = 0;
	NativeAdsAdapter nativeAdsAdapter;

	@Override
	public void onPause() {
		super.onPause();
		if (receiver_registered) {
			receiver_registered = false;
			LocalBroadcastManager.getInstance(YTD.ctx).unregisterReceiver(searchReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();


		AppConfig.log("saerchfragment on resume called");
		


		// Refreshes the prompt for the current network state and rebuilds the cards when results
		// exist.
		if (!isConnected()) {
			pView.setNoInternet();

		} else if (songsList.size() > 0) {

			pView.setViewShown(false);
			initCards(songsList);

		}

		// Registered here and removed in onPause, so replies that arrive while the fragment is
		// paused are not handled by it.
		try {
			IntentFilter filter_searchReceiver = new IntentFilter( );
			filter_searchReceiver.addAction(ApplicationService.ACTION);
			LocalBroadcastManager.getInstance(YTD.ctx).registerReceiver(searchReceiver,filter_searchReceiver);
	

			AppConfig.log("searchReceiver Registered");
			receiver_registered = true;
		} catch (Exception e) {
			AppConfig.log("exception in registering receiver");
		}

	}

	/**
	 * This BroadcastReceiver receives updated data from internal server and external
	 * servers
	 * 
	 */
	public class SearchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			this.handleIntent(intent);
		}

		/**
		 * Dispatches on the integer intent_type: 101 search results, 9 error, 12 update check, 14
		 * install prompt, 1001 suggestions. Any other value, including the default -1, is ignored.
		 */
		private void handleIntent(Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(
						ApplicationService.ACTION)) {

					int intent_type = intent.getIntExtra("intent_type", -1);

					if (intent_type == 101) {
						showProgress(false);
						AppConfig.log("regiter success intent received RECEIVER");


						// Results are appended; a new search clears songsList when it starts, so
						// pages from one query accumulate.
						songsList.addAll(new YoutubeParser()
						.tubeParser(intent.getStringExtra("intent_data")));


						initCards(songsList);
						// Hides the prompt with GONE instead of setViewShown(false).
						pView.setVisibility(View.GONE);

					}  else if (intent_type == 9) {

						showProgress(false);
						showCrouton(getString(R.string.error_getting_details));
					} else if (intent_type == 12) {
						try {

							AppConfig.log("update broadcast received avail "
									+ UpdateHelper
											.isUpdateAvailable(getActivity()
													.getApplicationContext()));

							if (UpdateHelper.isUpdateAvailable(getActivity()
									.getApplicationContext())) {
								((HomeActivity) getActivity())
										.showUpdateDialog();
							}

						} catch (PackageManager.NameNotFoundException e) {
							AppConfig.log("HomeActivity " + e);
						}

					} else if (intent_type == 14) {

						try {

							AppConfig.log("update broadcast received avail "
									+ UpdateHelper
											.isUpdateAvailable(getActivity()
													.getApplicationContext()));

							((HomeActivity) getActivity())
									.showInstallDialog(Uri.parse(intent
											.getStringExtra("intent_data")));

						} catch (PackageManager.NameNotFoundException e) {
							AppConfig.log("HomeActivity " + e);
						}

					

					} else if (intent_type == 1001) {
						// Each suggestion from the service is added to the drop-down adapter one
						// at a time, so suggestionAdapter must already exist.
						ArrayList<Suggestion> suggList = intent
								.getParcelableArrayListExtra("intent_data");
						for (Suggestion s : suggList) {
							suggestionAdapter.addItem(s);
						}

					}
				}
			}
		}
	}

	/**
	 * This method creates and shows a Crouton message
	 * 
	 * @param msg
	 *            Message to be shown on screen
	 */
	public void showCrouton(String msg) {

		if (mActivity != null) {

			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.crouton_custom_view, null);
			TextView txt_msg = (TextView) v.findViewById(R.id.custom_message);
			txt_msg.setText(msg);

			Crouton.make(mActivity, v).show();
		}

	}

	/**
	 * Reports a lifted or cancelled touch to the given scroll listener as a
	 * fling followed by an idle scroll state
	 * 
	 */
	private class FingerTracker implements View.OnTouchListener {

		private AbsListView.OnScrollListener myOnScrollListener;

		public FingerTracker(AbsListView.OnScrollListener onScrollListener) {

			myOnScrollListener = onScrollListener;
		}

		/**
		 * Only ACTION_UP and ACTION_CANCEL produce the fling and idle pair.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			boolean mFingerUp;
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {

				mFingerUp = true;

			} else {
				mFingerUp = false;
			}
			if (mFingerUp) {
				myOnScrollListener.onScrollStateChanged((AbsListView) v,
						AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				myOnScrollListener.onScrollStateChanged((AbsListView) v,
						AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}

			// Returning false leaves the touch unconsumed, so the list still scrolls and handles
			// clicks.
			return false;
		}

	}

}
