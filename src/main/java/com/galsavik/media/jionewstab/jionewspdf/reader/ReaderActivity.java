/*
 * Shows one downloaded, password-protected newspaper issue in a PDF viewer and runs the reading
 * features around it. Setup opens the issue's PDF from a per-user, per-content folder and queries
 * the local database for the issue row. PaperInfoCallback then decrypts the document password,
 * unlocks that same PDFDoc and hands it to the viewer. Page changes, section taps and thumbnail
 * picks all move the viewer's current page, which drives the page label, the selected section, the
 * thumbnail highlight and the seek analytics. Pausing saves the document and the last page off the
 * UI thread, and leaving or stopping reports read time and media-end events.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.jionewstab.jionewspdf.clipping.CropImage;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.reader.adapter.SectionAdapter;
import com.galsavik.media.jionewstab.jionewspdf.reader.adapter.ThumbnailAdapter;
import com.galsavik.media.jionewstab.jionewspdf.reader.listener.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.reader.model.CustomSearchView;
import com.galsavik.media.jionewstab.jionewspdf.reader.model.MyLinearLayoutManager;
import com.galsavik.media.jionewstab.jionewspdf.reader.model.NewspaperSection;
import com.galsavik.media.jionewstab.jionewspdf.reader.speech.TextToSpeechController;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.service.request.FavouriteRequestSender;
import com.galsavik.media.jionewstab.jionewspdf.service.request.ReaderFlags;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.RsaDecryptor;
import com.galsavik.media.jionewstab.jionewspdf.views.CompleteReaderPDFViewCtrl;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFNet;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Tools.TextAnnotationListener;
import soldebex.PDF.Tools.ToolManager;

/**
 * The activity itself implements the click, search, web-response, thumbnail, section, page-change,
 * text-search and text-annotation callbacks. Every listener registered below therefore calls back
 * into this one instance and works on its shared fields.
 */
public class ReaderActivity extends DeepLinkActivity implements
		View.OnClickListener,
		SearchView.OnCloseListener,
		SearchView.OnQueryTextListener, ResponseListener,
		ThumbnailAdapter.OnPageSelectListener, ItemClickListener,
		PDFViewCtrl.PageChangeListener, PDFViewCtrl.TextSearchListener, TextAnnotationListener {
	
	
	/**
	 * Time the current page started being shown. onPageChange and onItemClick turn the time since
	 * then into whole seconds for the seek event, then reset it.
	 */
	private long pageStartMillis;
	/**
	 * Time the reader was set up. It is used for total read seconds in reportReadTime, for
	 * screen-time logging and for the media-end duration.
	 */
	private long openedAtMillis;

	private Row itemVO;
	private LinearLayout pageNoLayout;
	private RelativeLayout autoDownloadLayout;
	private RelativeLayout thumbnailLayout;
	private RelativeLayout optionLayout;
	private RecyclerView previewList;
	/**
	 * Full path of the issue's PDF, built in initViews. saveDocument writes changes back to this
	 * same file.
	 */
	private String pdfPath = null;
	private TextToSpeech tts;
	private TextView favTextView;
	private TextView pageNumTextView;
	private TextView clipTextView;
	private TextView titleTextView;
	private TextView backTextView;
	private LinearLayout sectionLayout;
	private CompleteReaderPDFViewCtrl pdfViewCtrl;
	private FavouriteRequestSender favouriteRequest;
	private DatabaseHelper readerDatabase;

	private ImageButton nextButton;
	private ImageButton prevButton;
	private PDFDoc pdfDoc;

	private SectionAdapter sectionAdapter;
	private String languageName, editionName, city;
	private String readFrom;
	private ThumbnailAdapter thumbnailAdapter;
	private ArrayList<NewspaperSection> sections;
	private InputMethodManager inputMethodManager;
	private Typeface newsFont, mediumFont;

	private CustomSearchView searchView;
	private LinearLayout searchNavLayout;
	private Toolbar toolbar;
	/**
	 * Filled from the issue row by PaperInfoCallback. A value of 0 means no page was stored, so
	 * setupPdfViewer shows no welcome-back toast.
	 */
	private int lastReadPage = 0;
	/**
	 * Page count from the issue row, shown in the page label. The thumbnail adapter instead uses
	 * totalPage from the intent.
	 */
	private int numOfPages;
	private boolean needsRefresh;
	/**
	 * Counts returns from the crop screen. The count is sent with the read event.
	 */
	private int cropResultCount;
	private int contentId;
	private String editionCode, edition, issueDate;
	/**
	 * 0 selects the lowercase favourite text in initViews. Any other value selects the uppercase
	 * text.
	 */
	private int isFavourite;
	private String contentLanguage;
	private boolean favouriteToggled,searchRequested =true;
	/**
	 * JSON array text from the issue row. loadSections parses it into sections.
	 */
	private String sectionJson;
	private TextToSpeechController speechController;
	/**
	 * Countdown that hides the toolbar, sections and thumbnails when it finishes.
	 */
	private HideControlsTimer idleTimer;
	/**
	 * favouritePending records whether the last favourite request was an add (true) or a remove
	 * (false), so onSuccess knows which change to apply. autoDownloadEnabled mirrors the
	 * auto-download switch state.
	 */
	private boolean favouritePending,autoDownloadEnabled;
	private RecyclerView sectionList;
	private RecyclerView.LayoutManager sectionLayoutManager;
	private Button ttsCancelButton;
	private String logTag = ReaderActivity.class.getSimpleName();
	private ArrayList<String> searchHistory;
	private String searchQuery;
	private boolean searchForward;
	private int editionId, lastPage;
	private Animation slideUpAnim,slideDownAnim;
	private String publicationName;
	private String publication;
	private String publisher;
	private String issueDateText;
	private boolean seeAll;
	private SwitchCompat autoSwitch;
	/**
	 * Offset in pixels from the bottom edge that showToast uses for every toast.
	 */
	private int toastYOffset=160;
	private int cursorEditionId,isAutoDownload,isDownloaded;
	private ProgressDialog searchProgress, downloadDialog,loadingDialog;
	private AppUtils appUtils;
	private int totalPage;
	private boolean searchHasResults;
	/**
	 * Serialises saveDocument, which runs on separate background threads started from each pause.
	 */
	private final Object docLock = new Object();

	/**
	 * Y positions captured by hideToolbar, so showToolbar can put the auto-download, option and
	 * page-number layouts back where they were.
	 */
	private int savedAutoDownloadY,savedOptionY;

	private long readSeconds;

	/**
	 * Request code for the crop screen. onActivityResult matches it to count clips.
	 */
	public static int CROP_REQUEST_CODE = 3;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			
			// The PDF library is initialised before any PDFDoc is created in initViews. A failure
			// is only logged, so setup continues.
			PDFNet.initialize(this, R.raw.pdfnet,getResources().getString(R.string.ril_license));
			
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		// FLAG_SECURE stops screenshots and screen recording of the reader window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_reader);
		// The first-run overlay is decided before the views are built. It locks the orientation to
		// portrait while it is showing.
		showFirstRunOverlay();

		initViews();
		
	}
	
	/**
	 * The first open shows the navigation overlay and records at once that it was shown. Later
	 * opens show the second overlay until its dismissal flag is set. Example: first launch shows
	 * type 1; the next launch with the overlay flag still false shows type 2; after that
	 * dismissal, no overlay appears.
	 */
	private void showFirstRunOverlay(){

		final AppPreferences appPreferences = new AppPreferences(this);
		if (!appPreferences.isReaderShown()) {
			appPreferences.setReaderShown(true);
			showOverlayDialog(appPreferences,1, R.drawable.readernavigation);
		} else if(!appPreferences.isReaderOverlay()){

			showOverlayDialog(appPreferences,2, R.drawable.reader);
		}
	}

	/**
	 * Shows a full-screen, transparent, undimmed dialog with the given image. Both closing paths,
	 * dismissal and the got-it text, set the same type-specific preference, so either one records
	 * that the overlay was seen.
	 */
	private void showOverlayDialog(final AppPreferences appPreferences,final int type,final int imageId){

		// Portrait is held while the overlay is up. Closing the dialog releases this lock again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final Dialog dialog=new Dialog(ReaderActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.overlay_view);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Type 1 marks the navigation overlay as done. Any other type marks the reader
				// overlay as done.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if(type==1){
					appPreferences.setReaderNavigation(true);
				}else{
					appPreferences.setReaderOverlay(true);
				}
			}
		});
		ImageView imageView= dialog.findViewById(R.id.over_lay_image);
		imageView.setImageDrawable(getResources().getDrawable(imageId));
		TextView btnClose= dialog.findViewById(R.id.txtGotIt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				if(type==1){
					appPreferences.setReaderNavigation(true);
				}else{
					appPreferences.setReaderOverlay(true);
				}
			}
		});
	}



	/**
	 * Starts the hide-controls countdown once the menu is built, and adds no items. idleTimer
	 * exists by then because it is created on the first line of initViews, before
	 * setSupportActionBar.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		idleTimer.start();
		return true;
	}

	/**
	 * Builds the whole reader in order: views and listeners, intent extras, the PDF path, the
	 * document and its issue query, then adapters, viewer settings, sections and search. Fields
	 * filled by PaperInfoCallback (publicationName, isFavourite, editionId, contentLanguage,
	 * sectionJson, lastReadPage, numOfPages) are read after queryIssueList. Their values here
	 * depend on that callback having already run.
	 */
	private void initViews() {
		
		// The countdown lasts 2000 ms in 1000 ms ticks. Only onFinish acts, hiding the chrome.
		idleTimer = new HideControlsTimer(2000);
		pageStartMillis = System.currentTimeMillis();
		readerDatabase = new DatabaseHelper();
		toolbar = findViewById(R.id.toolbar);
		// Touching the toolbar cancels the countdown, so the controls stay visible while in use.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				idleTimer.cancel();
			}
		});
		sections = new ArrayList<>();
		
		setSupportActionBar(toolbar);
		// The toolbar shows only the custom reader layout, with no title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.reader_toolbar_layout,
				null), new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Log.i("ReaderActivity ", toolbar.getY() + " " + toolbar.getHeight());
		newsFont = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
		mediumFont = Typeface.createFromAsset(getAssets(), "hel_medium.ttf");
		pdfViewCtrl = findViewById(R.id.pdfviewctrl);
		titleTextView = findViewById(R.id.txtPaperTitle);
		clipTextView = findViewById(R.id.txtClip);
		favTextView = findViewById(R.id.txtFav);
		pageNumTextView = findViewById(R.id.txtPagenum);
		backTextView = findViewById(R.id.txtBack);
		// downloadDialog is the blocking progress shown while a favourite request is in flight.
		// onSuccess or onError dismisses it.
		downloadDialog = new ProgressDialog(this, R.style.MyTheme);
		// The "Please wait" dialog shows at once and is dismissed in onResume, which runs after
		// onCreate.
		loadingDialog = ProgressDialog.show(this, "","Please wait", true);
		clipTextView.setTypeface(newsFont);
		favTextView.setTypeface(newsFont);
		backTextView.setTypeface(newsFont);
		favTextView.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		autoSwitch = findViewById(R.id.autoswitch);
		autoSwitch.setOnClickListener(this);
		openedAtMillis = System.currentTimeMillis();
		pageNoLayout = findViewById(R.id.llPageNo);
		sectionLayout = findViewById(R.id.section_layout);
		thumbnailLayout = findViewById(R.id.thumbnail_layout);
		thumbnailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				idleTimer.cancel();
			}
		});
		previewList = findViewById(R.id.preview_list);
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		previewList.setLayoutManager(manager);
		// disabling the change animations for recycler view otherwise
		// blinking will occur
		previewList.setItemAnimator(null);
		// listening thumbnail list's touch is needed so hide controls timer
		// could be reset
		previewList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				idleTimer.cancel();
				Log.v("TOUCH", "cancel");
				return false;
			}
		});
		// Shared by the search, clip and pause paths to hide the soft keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		autoDownloadLayout = findViewById(R.id.relAutodwld);
		optionLayout = findViewById(R.id.rlOption);
		sectionList = findViewById(R.id.section_recyclerview);
		sectionLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		final MyLinearLayoutManager manager1 = new MyLinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		sectionList.setLayoutManager(manager1);
		favouriteRequest = new FavouriteRequestSender();
		// The content id comes from the "key" extra. It keys the file path, the database rows and
		// every analytics event.
		contentId = getIntent().getExtras().getInt("key");
		itemVO = (Row) getIntent().getSerializableExtra("itemVO");
		readFrom = getIntent().getStringExtra("readFrom");
		editionCode = getIntent().getExtras().getString("edition");
		totalPage = getIntent().getExtras().getInt("totalPage");
		editionName = getIntent().getExtras().getString("editionName");
		publisher = getIntent().getExtras().getString("publisher");
		publication = getIntent().getExtras().getString("publication");
		languageName = getIntent().getExtras().getString("language");
		issueDateText = getIntent().getExtras().getString("date");
		city = getIntent().getExtras().getString("city");
		seeAll = getIntent().getExtras().getBoolean("ctSeeAll");
		// A stored download root, if any, overrides the app's external files directory as the base
		// folder.
		String downloadPath = DownloadStateCache.getInstance().loadDownloadPath(this,contentId);
		String newspaperPath;

		// The PDF sits at <base>/<user id>/<contentId>/<contentId>.pdf. Example: contentId 42
		// gives .../<user id>/42/42.pdf.
		if(!TextUtils.isEmpty(downloadPath)){
			pdfPath = downloadPath + "/"
					+ AppController.getInstance().getScheduler().getUserSession().getJioId() + "/"
					+ contentId + "/" + contentId + ".pdf";
		}else {
			pdfPath = getApplicationContext().getExternalFilesDir(null) + "/"
					+ AppController.getInstance().getScheduler().getUserSession().getJioId() + "/"
					+ contentId + "/" + contentId + ".pdf";
		}
		// The issue folder, the same path without the file name, is passed to the thumbnail
		// adapter.
		if(!TextUtils.isEmpty(downloadPath)){
		     newspaperPath = downloadPath + "/"
					+ AppController.getInstance().getScheduler().getUserSession().getJioId() + "/"
					+ contentId;

		}else {
			newspaperPath = getApplicationContext().getExternalFilesDir(null) + "/"
					+ AppController.getInstance().getScheduler().getUserSession().getJioId() + "/"
					+ contentId;
		}

		appUtils = new AppUtils();
		// This local helper shadows the readerDatabase field. It serves the issue and edition
		// queries below.
		DatabaseHelper readerDatabase = new DatabaseHelper();
		searchHistory = new ArrayList();
		try
		{
			// The document must exist before the issue query runs, because PaperInfoCallback
			// unlocks this same instance. Any failure here, including a failed PDFNet
			// initialisation, leaves pdfDoc null and closes the reader with a message.
			pdfDoc = new PDFDoc(pdfPath);
			readerDatabase.queryIssueList(ReaderActivity.this, new PaperInfoCallback(),contentId);
		}catch (Exception e)
		{
			Toast.makeText(ReaderActivity.this, getResources().getString(R.string.invalid_key), Toast.LENGTH_SHORT).show();
			finish();
		}

		// The thumbnail adapter gets the page count from the intent, and this activity as its
		// page-select listener.
		thumbnailAdapter = new ThumbnailAdapter(getApplicationContext(),
				this, totalPage, contentId);
		thumbnailAdapter.open(pdfDoc, newspaperPath);
		previewList.setAdapter(thumbnailAdapter);
		titleTextView.setText(publicationName);
		titleTextView.setTypeface(mediumFont);
		searchNavLayout = findViewById(R.id.next_prev_text_search_view);
		nextButton = findViewById(R.id.floating_button_next);
		prevButton = findViewById(R.id.floating_button_prev);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		// Initial label in "current of total" form. onPageChange rewrites it as "current - total".
		pageNumTextView
				.setText(pdfViewCtrl.getCurrentPage() + " of " + numOfPages);

		// A separate TextToSpeech engine with an empty init listener. It is only stopped in
		// releaseResources; selected text is spoken through speechController.
		tts = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(final int status) {

					}
				});

		// The slide-up and slide-down animations are loaded here. The slide-up listener's
		// callbacks are empty.
		slideUpAnim = AnimationUtils.loadAnimation(this,R.anim.slide_up_from_bottom);
		slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {

			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {

			}
		});
		slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
		// Both favourite states use the same colour and differ only in the letter case of the
		// text. toggleFavourite tests that text to decide between add and remove.
		if (isFavourite == 0) {
			favTextView.setText("a");
			favTextView.setTextColor(getResources().getColor(R.color.white_color));
		} else {
			favTextView.setText("A");
			favTextView.setTextColor(getResources().getColor(R.color.white_color));
		}

		// AutoDownloadCallback sets the auto-download switch from the edition table, matched
		// against editionId.
		CursorCallback Callback = new AutoDownloadCallback();
		readerDatabase.queryEditionList(Callback, (editionId));
		ttsCancelButton = findViewById(R.id.tts_cancel_btn);
		// setupPdfViewer sets the starting page before loadSections registers the page-change
		// listener. So the initial jump is made before this activity is listening for page
		// changes.
		setupPdfViewer();
		loadSections();
		searchView = findViewById(R.id.searchview);
		// The search view is not focusable, so it neither grabs focus nor raises the keyboard when
		// the reader opens. Tapping it goes through onClick's searchview case.
		searchView.setFocusable(false);
		searchView.setFocusableInTouchMode(false);
		searchView.setOnSearchClickListener(this);
		searchView.setOnCloseListener(this);
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(true);
		
		// Reports the start of reading, with lastReadPage as the starting page.
		reportMediaStart();
		

		// The platform search view's button id is looked up by resource name so its icon can be
		// replaced.
		final int imgID = getResources().getIdentifier("android:id/search_button", null,
		        null);

		ImageView imgVSearch = searchView.findViewById(imgID);

		imgVSearch.setImageResource(R.drawable.ic_search);
	}

	private void reportMediaStart() {
		
		AnalyticsEvent event = new AnalyticsEvent("media_start");
		event.addParam("cid", contentId);
		event.addParam("from", lastReadPage);
		
		Analytics.getInstance().recordEvent(event);
	}


	/**
	 * Parses sectionJson into NewspaperSection objects. A null JSON leaves the list empty, and a
	 * parse error is logged and keeps the sections parsed before it. Either way the section list
	 * is bound and the page-change listener is registered.
	 */
	private void loadSections() {

		try {
			if (sectionJson != null) {
				final JSONArray sectionArray = new JSONArray(sectionJson);
				for (int i = 0; i < sectionArray.length(); i++) {
					final NewspaperSection section = new NewspaperSection(
							sectionArray.getJSONObject(i));
					sections.add(section);
				}
			}
		} catch (final JSONException e) {

			e.printStackTrace();
		}

		setupSectionViews();
		pdfViewCtrl.setPageChangeListener(this);
	}

	/**
	 * Binds the section list to its adapter with this activity as the click listener. onItemClick
	 * receives the tapped position.
	 */
	private void setupSectionViews() {
		sectionAdapter = new SectionAdapter(this,
				R.layout.section_row_item, sections);
		sectionList.setAdapter(sectionAdapter);
		sectionAdapter.setSectionClickListener(this);
		

	}

	/**
	 * In portrait the stored screen size is recomputed. Otherwise the stored height is set to the
	 * stored width.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT)
		{
			JioNewsTabApplication.getInstance().updateScreenSize();
		}
		else
		{
			JioNewsTabApplication.getInstance().setScreenHeight(JioNewsTabApplication.getInstance().getScreenWidth());
		}
	}

	/**
	 * Configures the viewer, its tool manager and listeners, the speech controller, the starting
	 * page and the search progress dialog.
	 */
	private void setupPdfViewer() {
		pdfViewCtrl.setZoomLimits(2, 1, 10.0);
		pdfViewCtrl.setPageViewMode(1);
		pdfViewCtrl.setPageRefViewMode(1);
		pdfViewCtrl.setTextSearchListener(this);
		// The render cache is a quarter of the maximum heap in megabytes. Example: a 256 MB heap
		// gives 256 * 0.25 = 64.
		long availableMem = Runtime.getRuntime().maxMemory() / (1024 * 1024);

		long cacheSize = (long) (availableMem * 0.25);
		pdfViewCtrl.setRenderedContentCacheSize(cacheSize);
		pdfViewCtrl.setBuiltInPageSlidingEnabled(false);
		pdfViewCtrl.setPagePresentationMode(1);
		// The tool manager gets the issue's language. It reports selected-text actions to
		// onTextSelection and gestures to preToolListener before its tools handle them.
		ToolManager toolManager = new ToolManager(pdfViewCtrl,contentLanguage);
		toolManager.setBuiltInPanModeToolbarEnable(false);
		toolManager.setBuiltInPageNumberIndicatorVisible(false);
		toolManager.setTextAnnotationListener(this);

		pdfViewCtrl.setToolManager(toolManager);
		clipTextView.setOnClickListener(this);
		speechController = new TextToSpeechController(this, ttsCancelButton);
		toolManager.setPreToolManagerListener(preToolListener);
		toolManager.setToolChangedListener(new ToolManager.ToolChangedListener() {
			@Override
			public void toolChanged(final ToolManager.Tool oldTool, final ToolManager.Tool newTool) {
				// Any tool change sets the shared flag. resetFlags clears it when the reader is
				// left.
				ReaderFlags.toolChanged=true;
			}
		});
		pdfViewCtrl.setCurrentPage(lastReadPage);
		if (lastReadPage > 0) {
			// The welcome-back toast only appears when a stored page greater than 0 was read from
			// the issue row.
			showToast(getResources().getString(R.string.welcome_back_msg));
		}
		// Shown by onTextSearchStart and dismissed by onTextSearchEnd. It can be cancelled.
		searchProgress = new ProgressDialog(this);
		searchProgress.setMessage(getResources().getString(R.string.search_in_progress));
		searchProgress.setIndeterminate(true);
		searchProgress.setCancelable(true);

	}

	/**
	 * Sees viewer gestures before the tools do. Every callback returns false, so the tool manager
	 * still handles each gesture.
	 */
	ToolManager.PreToolManagerListener preToolListener = new ToolManager.PreToolManagerListener() {
		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			// A single tap toggles the chrome: visible toolbar and thumbnails are hidden, hidden
			// ones are shown.
			if (toolbar.getVisibility() == View.VISIBLE) {
				hideToolbar();
				thumbnailLayout.setVisibility(View.GONE);
			} else {
				showToolbar();
				thumbnailLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}

		@Override
		public boolean onMove(final MotionEvent e1, final MotionEvent e2,
				final float x_distance, final float y_distance) {
			
			// Panning during an active, non-blank query ends the search: it hides the navigation
			// buttons, collapses the search view, clears the highlight and hides the keyboard.
			if (searchQuery != null && searchQuery.trim().length() > 0) {
				
				nextButton.setVisibility(View.INVISIBLE);
				prevButton.setVisibility(View.INVISIBLE);
				searchView.setIconified(true);
				pdfViewCtrl.clearSearchSelection();
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
			// Any still-expanded search view is collapsed and loses focus on a pan, even with no
			// query.
			if (!searchView.isIconified()) {
				searchView.setIconified(true);
				searchView.clearFocus();
			}
			
			return false;
		}

		@Override
		public boolean onScaleBegin(final float x, final float y) {

			return false;
		}

		@Override
		public boolean onUp(final MotionEvent e, final int priorEventMode) {

			return false;
		}
	};

	/**
	 * A thumbnail tap passes its position to the viewer as the page number, unchanged.
	 */
	@Override
	public void onPageSelected(final int position) {

		pdfViewCtrl.setCurrentPage(position);
	}

	/**
	 * Saves the auto-download and option Y positions, then slides the toolbar and section strip up
	 * and the auto-download and page-number bars down. When the toolbar animation ends, all these
	 * views and the search view are set GONE.
	 */
	private void hideToolbar() {

		savedAutoDownloadY= (int)autoDownloadLayout.getY();
		savedOptionY = (int)optionLayout.getY();
		toolbar.animate().translationY(-toolbar.getBottom())
				.setInterpolator(new AccelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(final Animator animation) {
						super.onAnimationStart(animation);
						sectionLayout.animate()
								.translationY(-toolbar.getBottom())
								.setInterpolator(new AccelerateInterpolator())
								.start();
						autoDownloadLayout.animate()
								.translationY(autoDownloadLayout.getBottom())
								.setInterpolator(new AccelerateInterpolator())
								.start();
						pageNoLayout.animate()
								.translationY(autoDownloadLayout.getBottom())
								.setInterpolator(new AccelerateInterpolator())
								.start();
					}

					@Override
					public void onAnimationEnd(final Animator animation) {
						super.onAnimationEnd(animation);
						toolbar.setVisibility(View.GONE);
						sectionLayout.setVisibility(View.GONE);
						optionLayout.setVisibility(View.GONE);
						autoDownloadLayout.setVisibility(View.GONE);
						pageNoLayout.setVisibility(View.GONE);
						searchView.setVisibility(View.GONE);
					}
				}).start();

	}

	/**
	 * Makes the chrome visible and places the toolbar and section strip just above the top edge.
	 * It restores the positions saved by hideToolbar, then animates the toolbar, starting the
	 * section strip's animation at the same moment.
	 */
	public void showToolbar() {

		toolbar.setVisibility(View.VISIBLE);
		optionLayout.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.VISIBLE);
		sectionLayout.setY(-(sectionLayout.getHeight() + toolbar.getHeight()));
		toolbar.setY(-toolbar.getHeight());
		optionLayout.setY(savedOptionY);
		autoDownloadLayout.setY(savedAutoDownloadY);
		pageNoLayout.setY(savedAutoDownloadY);
		pageNoLayout.setVisibility(View.VISIBLE);
		toolbar.animate().translationY(-toolbar.getTop())
				.setInterpolator(new AccelerateInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(final Animator animation) {
						sectionLayout.animate()
								.translationY(toolbar.getTop())
								.setInterpolator(new AccelerateInterpolator())
								.start();

					}

					@Override
					public void onAnimationEnd(final Animator animation) {
					

					}

					@Override
					public void onAnimationCancel(final Animator animation) {

					}

					@Override
					public void onAnimationRepeat(final Animator animation) {

					}
				}).start();

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Leaving by the back text reports read time on a background thread, clears the shared
		// flags and finishes.
		case R.id.txtBack:
			new ReadReportThread().start();
			resetFlags();
			finish();
			break;

		// The two floating buttons rerun the stored query with opposite values of searchForward.
		// performSearch passes that value to findText.
		case R.id.floating_button_next:
			
			searchForward = false;
			searchRequested =true;
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
			performSearch();
			break;

		case R.id.floating_button_prev:
			searchForward = true;
			searchRequested =true;
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
			performSearch();
			break;
		// The favourite tap stops the countdown and only toggles when a network is available.
		// Otherwise it shows an error toast.
		case R.id.txtFav:
			idleTimer.cancel();

			 if (NetworkUtils.isConnected(this)) {
		          this.toggleFavourite();
		        } else {
		          AppUtils.showToast(this, getResources().getString(R.string.internet_error));
		        }
			
			break;
		// With the search view expanded, the search is collapsed and the keyboard hidden, and the
		// clip task starts 1000 ms later. Otherwise the clip task starts at once on the
		// thread-pool executor.
		case R.id.txtClip:
			idleTimer.cancel();
			if (!searchView.isIconified()) {
				searchView.setIconified(true);
				searchView.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new SaveClipTask(ReaderActivity.this)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}, 1000);
			} else {
				new SaveClipTask(ReaderActivity.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			break;
		// Search is offered only for English content, compared ignoring case. For other languages
		// the query is cleared, the view collapsed and a not-supported toast shown.
		case R.id.searchview:
			thumbnailLayout.setVisibility(View.GONE);
			idleTimer.cancel();
			if(contentLanguage.equalsIgnoreCase("English")) {
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				hideActionViews();
			} else {
				searchView.setQuery("", false);
				searchView.setIconified(true);
				showToast(getResources().getString(R.string.search_notsupport_msg));
			}
			break;
		}
	}

	/**
	 * Flips favouriteToggled, the flag sent with the read event, before the request succeeds. It
	 * shows a non-cancelable progress dialog, and the favourite text's case picks remove ("A") or
	 * add. favouritePending stores the choice for onSuccess, and reportDislike sends (0, 1) for a
	 * remove and (1, 0) for an add.
	 */
	private void toggleFavourite() {
		
		  this.favouriteToggled = !this.favouriteToggled;
		  JioNewsTabApplication.getInstance().dataChanged = true;
		  if (NetworkUtils.isConnected(this)) {
		    if ((this.downloadDialog != null) && (!this.downloadDialog.isShowing())) {
		      this.downloadDialog.show();
		    }
		    this.downloadDialog.setCancelable(false);
		    this.downloadDialog.setCanceledOnTouchOutside(false);
		    if (this.favTextView.getText().equals("A")) {
		      this.favouritePending = false;
		      AppController.getInstance().getNetworkManager().getLoader()
		              .postWithParamsAndHeaders(this, this.favouriteRequest, ApiUrls.deleteFavouriteUrl, 
		              buildRequestParams(String.valueOf(this.editionCode), this.edition, this.issueDate), 
		              AppUtils.getUserToken());
		      reportDislike(0, 1);
		    } 
		    else {
		      reportDislike(1, 0);
		      this.favouritePending = true;
		      AppController.getInstance().getNetworkManager().getLoader()
		              .postWithParamsAndHeaders(this, this.favouriteRequest, ApiUrls.setFavouriteUrl, 
		              buildRequestParams(String.valueOf(this.editionCode), this.edition, this.issueDate), 
		              AppUtils.getUserToken());
		    }
		  } 
		  else {
		    showToast(getResources().getString(R.string.internet_error));
		  }
		
	}

	/**
	 * With the search view expanded, back only closes the search. It collapses the view, clears
	 * the query and highlight, stores a non-empty searchQuery in searchHistory and restores the
	 * thumbnails. searchQuery is not cleared, so a later back press can add the same query again.
	 * Otherwise the reader finishes and reports its read time.
	 */
	@Override
	public void onBackPressed() {

		if (!searchView.isIconified()) {
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			searchView.setIconified(true);
			searchView.clearFocus();
			searchView.setQuery("", false);
			pdfViewCtrl.clearSearchSelection();
			if (searchQuery != null && searchQuery.length() > 0) {
				
				searchHistory.add(searchQuery);
			}
			thumbnailLayout.setVisibility(View.VISIBLE);
		

		} else {
			finish();
			new ReadReportThread().start();
			resetFlags();
		}

	}

	/**
	 * Runs on ReadReportThread. It stores the current page, then turns the time since opening into
	 * whole seconds; for example 125400 ms gives 125. With a Row extra present the Row-based read
	 * event is pushed; otherwise the event is built from the individual intent fields.
	 */
	private void reportReadTime() {
		
		JioNewsTabApplication.getInstance().dataChanged=true;
		readerDatabase
				.updateReadPages(pdfViewCtrl.getCurrentPage(), this,
						contentId);


		// Report to analytics
		final long timeInMills = (System.currentTimeMillis() - openedAtMillis);
		readSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMills);
		if (itemVO != null) {
			CleverTapHelper.getInstance(this).pushArticleItemEvent(this,
					"Read", contentId, (Row) getIntent().getSerializableExtra("itemVO"),
					needsRefresh, readFrom, favouriteToggled,
					cropResultCount, searchHasResults, searchQuery,
					readSeconds,seeAll);
		} else {
			CleverTapHelper.getInstance(this).pushArticleReadEvent(this,
					"Read", contentId, publisher, publication, editionName,
					languageName, issueDateText, needsRefresh, readFrom, favouriteToggled, cropResultCount,
					searchHasResults, searchQuery,
					readSeconds,city,seeAll);
		}

	}

	private void resetFlags() {
		ReaderFlags.toolChanged = false;
		ReaderFlags.contentChanged = false;
	}

	/**
	 * Keeps the database update and the read-event push off the UI thread when the reader is left.
	 */
	private class ReadReportThread extends Thread {
		@Override
		public void run() {

			super.run();
			reportReadTime();
		}
	}

	/**
	 * Records the favourite change with its add and remove increments and the content id.
	 */
	private void reportDislike(final int favIncrement, final int dislike) {
		
		AnalyticsEvent event = new AnalyticsEvent("dislike");
		event.addParam("likeincr", favIncrement);
		event.addParam("dislike", dislike);
		event.addParam("cid", contentId);
		
		Analytics.getInstance().recordEvent(event);
	}

	/**
	 * Hides the favourite and clip controls while search is open. onClose shows them again.
	 */
	private void hideActionViews() {
		favTextView.setVisibility(View.GONE);
		clipTextView.setVisibility(View.GONE);
	}

	/**
	 * Any other status code, or a failed favourite request, goes to onError with the status code.
	 */
	@Override
	public void onSuccess(final ResultCallback resultCallback) {
		final int statusCode = ((ApiResponse) resultCallback).getResponseCode();
		Log.v("onWebService", "onWebServiceResponseSuccess Reader ::>>>" + statusCode);
		// Only the favourite request (400) that the server reports done applies the change locally.
		// favouritePending tells whether the request was an add or a remove.
		if (statusCode == 400 && favouriteRequest.isSuccess()) {
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}

			// An add shows the favourite text and stores favourite 1 for editionCode, which must
			// be numeric for Integer.valueOf. It also adds editionId to the edition table that
			// AutoDownloadCallback reads, so favouriting also turns on auto-download locally.
			if (favouritePending) {
				favTextView.setText("A");
				favTextView.setTextColor(getResources().getColor(
						R.color.white_color));
				readerDatabase.updateFavourite(
						ReaderActivity.this, Integer
								.valueOf(editionCode), 1);
				showToast(getResources().getString(
						R.string.added_autodownload));
				autoDownloadEnabled = true;
				readerDatabase.insertEdition(editionId);
			} else {
				// A remove reverses every step: favourite 0, switch state off, and the edition row
				// deleted.
				favTextView.setText("a");
				favTextView.setTextColor(getResources().getColor(
						R.color.white_color));
				readerDatabase.updateFavourite(
						ReaderActivity.this, Integer
								.valueOf(editionCode), 0);
				showToast(getResources().getString(
						R.string.removed_autodownload));
				autoDownloadEnabled = false;
				readerDatabase.deleteEdition(editionId);
			}
		} else {
			onError("not done", statusCode);
		}
	}

	/**
	 * Dismisses the progress dialog and shows a generic failure toast. The favourite text is left
	 * unchanged, although favouriteToggled was already flipped in toggleFavourite.
	 */
	@Override
	public void onError(final String errorMessage, final int requestType) {

		if(downloadDialog!=null){
			downloadDialog.dismiss();
		}
		Log.v("onWebService", "onWebServiceResponseFailed Reader ::>>>" + errorMessage+ " isAutoDownloadFlag::>>"+autoDownloadEnabled);
		showToast(getResources().getString(R.string.webservice_failed_msg));
	}

	/**
	 * Required by DeepLinkActivity. The reader does nothing with parsed deep-link parameters.
	 */
	@Override
	protected void onParamsParsed(final HashMap<String, String> arg0) {

	}

	/**
	 * Builds the favourite request body from the session's user id, cookie and token, plus
	 * editionCode sent as editionId.
	 */
	public List<SimpleNameValuePair> buildRequestParams(
			final String editionCode, final String edition, final String issueDate) {

		final List<SimpleNameValuePair> nameValuePairs = new ArrayList<>();
		final SimpleNameValuePair param1 = new SimpleNameValuePair("jioID",
				AppController.getInstance().getScheduler().getUserSession().getJioId());
		final SimpleNameValuePair param2 = new SimpleNameValuePair("lbcookie",
				AppController.getInstance().getScheduler().getUserSession().getLbCookie());
		final SimpleNameValuePair param3 = new SimpleNameValuePair("ssotoken",
				AppController.getInstance().getScheduler().getUserSession().getSsoToken());

		final SimpleNameValuePair param4 = new SimpleNameValuePair(
				"editionId", editionCode);
		nameValuePairs.add(param1);
		nameValuePairs.add(param2);
		nameValuePairs.add(param3);
		nameValuePairs.add(param4);


		return nameValuePairs;

	}

	/**
	 * Handles every viewer page change: it updates lastPage and the seek timing, rewrites the
	 * label, reselects the section and, for state 1, moves the thumbnail highlight.
	 */
	@Override
	public void onPageChange(final int old_page, final int cur_page, final int state) {
		lastPage = pdfViewCtrl.getCurrentPage();
		final long endTime = System.currentTimeMillis();
		final long timeSpent = endTime - pageStartMillis;
		final long secondsInMilli = 1000;
		// Whole seconds on the previous page; for example 4700 ms gives 4. reportSeek skips a
		// result of 0.
		final long elapsedSecondsTime = timeSpent / secondsInMilli;
		pageStartMillis = System.currentTimeMillis();
		reportSeek(old_page, cur_page, elapsedSecondsTime);
		pageNumTextView.setText(pdfViewCtrl.getCurrentPage() + " - "
				+ numOfPages);
			// Each section is deselected, then any section whose inclusive start to end range
			// holds cur_page is selected and scrolled to. With overlapping ranges, the last match
			// decides the scroll position.
			if (sections.size() > 0) {
				for (int i = 0; i < sections.size(); i++) {
					sections.get(i).setSelected(false);
					if ((cur_page) >= (sections.get(i).getStart())
							&& (cur_page) <= (sections.get(i).getEnd())) {
						sectionList.scrollToPosition(i);
						sections.get(i).setSelected(true);
						sectionAdapter.notifyDataSetChanged();
					}
				}
			}
		
		// Thumbnail positions are the page number minus one. Example: page 5 highlights and
		// scrolls to position 4.
		if (state == 1) {
			refreshThumbnails(cur_page - 1);
			previewList.smoothScrollToPosition(cur_page - 1);
		}

	}

	/**
	 * Moves the highlight and redraws only the old and new thumbnail positions, not the whole
	 * list.
	 */
	private void refreshThumbnails(final int animElem) {
		if (thumbnailAdapter != null) {
			final int prevPage = thumbnailAdapter.getSelectedPage();
			thumbnailAdapter.setSelectedPage(animElem);
			thumbnailAdapter.notifyItemChanged(prevPage);
			thumbnailAdapter.notifyItemChanged(animElem);
		}
	}

	/**
	 * Stays on a page for under one second send no seek event, because the whole-second time is
	 * then 0.
	 */
	private void reportSeek(final int pageBegin, final int pageEnd, final long time) {
		if (time != 0) {
			
			AnalyticsEvent event = new AnalyticsEvent("media_seek_ff");
			event.addParam("cid ", contentId);
			event.addParam("from", pageBegin);
			event.addParam("to", pageEnd);
			event.addParam("ts", time);
			Analytics.getInstance().recordEvent(event);
		}

	}
	
	/**
	 * A section tap jumps to the section's first page. The seek event runs from lastPage to that
	 * start page, with the seconds since the last page change.
	 */
	@Override
	public void onItemClick(final int position, final View view) {

		pdfViewCtrl.setCurrentPage(sections.get(position).getStart());
		sectionAdapter.notifyDataSetChanged();
		final long endTime = System.currentTimeMillis();
		final long timeSpent = endTime - pageStartMillis;
		final long secondsInMilli = 1000;
		final long elapsedSecondsTime = timeSpent / secondsInMilli;
		pageStartMillis = System.currentTimeMillis();
		reportSeek(lastPage, sections.get(position).getStart(),
				elapsedSecondsTime);
		lastPage = pdfViewCtrl.getCurrentPage();
	}

	/**
	 * Restores the controls hidden for search and hides the result navigation. Returning false
	 * lets the search view collapse itself.
	 */
	@Override
	public boolean onClose() {
		clipTextView.setVisibility(View.VISIBLE);
		favTextView.setVisibility(View.VISIBLE);
		searchNavLayout.setVisibility(View.GONE);
		thumbnailLayout.setVisibility(View.VISIBLE);

		return false;
	}

	@Override
	public void onTextSearchStart() {
		Log.v(logTag, "onTextSearchStart");
		searchProgress.show();
		searchProgress.setCancelable(true);
	}

	@Override
	public void onTextSearchProgress(final int progressPercent) {
		Log.v(logTag, "onTextSearchProgress");
		searchRequested =true;
	}

	/**
	 * The code's own log labels name the results: 0 means not found, 2 invalid input and -1
	 * cancelled. Any other value counts as found. The viewer's selection is set from the result
	 * before the branch, and only the found case shows the navigation buttons.
	 */
	@Override
	public void onTextSearchEnd(final int searchResult) {
		Log.v(logTag, "onTextSearchEnd::>>>"+searchResult+" _getSearchViewText::>>"+searchQuery);
		searchProgress.dismiss();
		pdfViewCtrl.requestFocus();
		pdfViewCtrl.setSearchSelection(searchResult);
		
		Log.v(logTag, "onTextSearchEnd:***>>>"+searchResult);
		if (searchResult == 0) {
				Log.v(logTag, "onTextSearchEnd::TEXT_SEARCH_NOT_FOUND>>>");
				searchHasResults=false;
				showToast(getResources().getString(R.string.search_results_none));
				searchNavLayout.setVisibility(View.GONE);

		} else if (searchResult == 2) {
			Log.v(logTag, "onTextSearchEnd::TEXT_SEARCH_INVALID_INPUT>>>");
			showToast(getResources().getString(R.string.search_results_invalid));
			searchHasResults=false;
			searchNavLayout.setVisibility(View.GONE);

		} else if (searchResult == -1) {
			Log.v(logTag, "onTextSearchEnd::TEXT_SEARCH_CANCELED>>>");
			searchHasResults=false;
			searchNavLayout.setVisibility(View.GONE);
		} else {
			Log.v(logTag, "onTextSearchEnd::elsee>>>");
			searchHasResults=true;
			searchNavLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the keyboard if it is active, stores the query and runs it. Returning false leaves the
	 * search view's default handling in place.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm.isActive() == true)
		{
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
		searchQuery = query;
		searchRequested =true;
		performSearch();
		return false;
	}

	/**
	 * Clears the previous highlight first. A null, empty or all-space query then starts no new
	 * search.
	 */
	private void performSearch() {

		pdfViewCtrl.clearSearchSelection();
		if (searchQuery != null && searchQuery.trim().length() > 0) {

			pdfViewCtrl.findText(searchQuery, false, true, searchForward, false);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Handles selected-text actions from the tool manager by name, ignoring case: "speak" reads
	 * aloud, "copy" puts plain text on the clipboard and "dict" opens a lookup. Null text and any
	 * other action are ignored.
	 */
	@Override
	public void onTextSelection(final String text,
			final String actionMode) {
		if (text != null) {
			if (actionMode.equalsIgnoreCase("speak")) {
				speechController.speak(text);
			} else if (actionMode.equalsIgnoreCase("copy")) {
				final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText("text", text);
					clipboard.setPrimaryClip(clip);
				}
			} else if (actionMode.equalsIgnoreCase("dict")) {
				Log.i("DICT", text.toString());
				if (NetworkUtils.isConnected(this)) {
					// The lookup opens WebViewActivity with the selected text as "query" and the
					// app label as the title, only when a network is connected.
					final Intent intent = new Intent(ReaderActivity.this,
							WebViewActivity.class);
					intent.putExtra("query", text.toString());
					intent.putExtra(
							"TITLE",
							getApplicationContext().getResources().getString(
									R.string.app_name_lable));
					startActivity(intent);
				} else {
					
					AppUtils.showToast(this,getResources().getString(R.string.internet_error));
				}

			}
		}
	}

	@Override
	public void onVideoAnnotEvent(final boolean isPlaying, String caller, boolean isComplete) {

	}

	/**
	 * Sent when the decrypted password does not unlock the document.
	 */
	private void reportInvalidKey() {
		AnalyticsEvent event = new AnalyticsEvent("invalid_key");
		event.addParam("cid", contentId);
		Analytics.getInstance().recordEvent(event);
	}

	/**
	 * Under docLock and the document's own lock, writes the document back to pdfPath only when it
	 * was changed and the file is writable. Errors are ignored, and unlock runs only if lock
	 * succeeded.
	 */
	private void saveDocument() {
		synchronized (docLock) {
			if (pdfDoc != null) {
				boolean isLocked = false;
				try {
					pdfDoc.lock();
					isLocked = true;
					if (pdfDoc.isModified()) {
						File file = new File(pdfPath);
						if (file.canWrite()) {
							pdfDoc.save(file.getAbsolutePath(), 1L, null);
						}
					}
				} catch (PDFNetException e) {
				} finally {
					if (isLocked){
						try {
							pdfDoc.unlock();
						} catch (PDFNetException e) {
						}
					}
				}
			}
		}
	}
	/**
	 * Every pause releases viewer memory and speech and saves the document and page in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		releaseResources();
	}

	/**
	 * Pauses the viewer, frees its rendered memory and stops both speech paths on the UI thread.
	 * The background thread then saves the document, stores the current page in the database and
	 * in the in-memory map keyed by contentId, logs screen time and hides the keyboard if needed.
	 */
	private void releaseResources() {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.pause();
			pdfViewCtrl.purgeMemory();
		}
		if (tts != null) {
			tts.stop();
		}
		speechController.stopSpeaking();

		// Saving, storing the last page and logging run off the UI thread so pausing does not wait
		// on file writes. The page is read here, before onDestroy can destroy the viewer.
		final int currentPage = pdfViewCtrl.getCurrentPage();
		new Thread() {
			@Override
			public void run() {
				super.run();
				saveDocument();
				readerDatabase.updateLastReadPage(ReaderActivity.this,
						contentId, currentPage);
				JioNewsTabApplication.getInstance().dimensionsMap.put(contentId,currentPage);
				appUtils.logScreenTime("Reader Screen", openedAtMillis);
				if (inputMethodManager.isAcceptingText()) {
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				}

			}
		}.start();
	}

	/**
	 * Each stop records a media-end event on its own thread.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		new MediaEndThread().start();
	}
	
	 /**
	  * Reports the page at stop time, the whole seconds since opening and a "ref" of 0. It also
	  * logs screen time again, as releaseResources does.
	  */
	 private class MediaEndThread extends Thread {
			// Read on the UI thread, where onStop makes the thread, before the viewer is destroyed.
			private final int page = pdfViewCtrl.getCurrentPage();

			@Override
			public void run() {
				super.run();
				appUtils.logScreenTime("Reader Screen", openedAtMillis);
				
				
				long endtime = System.currentTimeMillis();
				long timespent = endtime - openedAtMillis;
				long millisecondsinsec = 1000;
				long elapsedtime = timespent / millisecondsinsec;
				
				
			AnalyticsEvent event = new AnalyticsEvent("media_end");
				
				event.addParam("cid", contentId);
				event.addParam("from", page);
				event.addParam("ts", elapsedtime);
				event.addParam("ref", 0);
				Analytics.getInstance().recordEvent(event);
				
				
			}
		}
	 
	/**
	 * Every return from the crop screen counts, whatever its result code. Example: two crops give
	 * cropResultCount 2, and needsRefresh is set for the read event.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CROP_REQUEST_CODE) {
			cropResultCount++;
			needsRefresh = true;
			Log.i("ReaderActivity", cropResultCount + "");
		}

	}

	/**
	 * Resumes the viewer. The first resume also removes the "Please wait" dialog shown in
	 * initViews.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pdfViewCtrl != null) {
			pdfViewCtrl.resume();

		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Drops references and destroys the viewer and the speech controller after the superclass
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		itemVO = null;
		idleTimer = null;
		thumbnailAdapter = null;
		favouriteRequest = null;
		sectionAdapter = null;
		pdfDoc=null;
		if (pdfViewCtrl != null) {
			pdfViewCtrl.destroy();
		}

		if (speechController != null) {
			speechController.release();
		}

		speechController = null;
	}

	/**
	 * Frees only the viewer's rendered content when the system is low on memory.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (pdfViewCtrl != null) {
			pdfViewCtrl.purgeMemory();
		}
	}

	/**
	 * Called from SaveClipTask's background thread. It captures the viewer, writes PageClip.jpg
	 * into the clip folder and always opens the crop screen, even if capture or writing failed.
	 */
	public void saveClipImage() {
		String clipDirectory = appUtils.getClipPath(this);
		File dir = new File(clipDirectory);
		dir.mkdirs();
		try {
			final View viewer = findViewById(R.id.pdfviewctrl);
			// SaveClipTask calls this off the UI thread, so the viewer is drawn on the UI thread.
			// The drawing cache is copied into an RGB_565 bitmap and then destroyed, so the copy
			// outlives the cache.
			FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
				@Override
				public Bitmap call() {
					viewer.buildDrawingCache(true);
					Bitmap copy = viewer.getDrawingCache(true).copy(
							Bitmap.Config.RGB_565, false);
					viewer.destroyDrawingCache();
					return copy;
				}
			});
			runOnUiThread(capture);
			// get() blocks this background thread until the UI thread has built and copied the
			// bitmap.
			Bitmap bitmap = capture.get();

			File file = new File(dir, "PageClip.jpg");
			// An older PageClip.jpg is deleted before the new clip is written. Only when it cannot be
			// deleted is a toast shown, and the old file goes to the crop screen unchanged.
			if (!file.exists() || file.delete()) {
				file.delete();
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					// The clip is stored as JPEG at quality 90.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				} catch (final Exception e) {
					e.printStackTrace();

				}

			} else {
				AppUtils.showToast(this, getResources().getString(R.string.clip_exist));
			}

		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		// The crop path is clipDirectory plus the file name with no separator added. It names the
		// file written above only when getClipPath ends with a separator.
		String path = clipDirectory + "PageClip.jpg";
		Intent intent = new Intent(ReaderActivity.this, CropImage.class);
		intent.putExtra("image-path", path);
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		startActivityForResult(intent, CROP_REQUEST_CODE);

	}

	/**
	 * Short toast placed at the bottom, raised by toastYOffset pixels.
	 */
	public void showToast(final String message) {
		Toast toast = Toast.makeText(ReaderActivity.this, "" + message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, toastYOffset);
		toast.show();
	}

	/**
	 * Hide-controls countdown. It is started from onCreateOptionsMenu, and touches on the toolbar,
	 * thumbnails or buttons cancel it. When it finishes, it hides the chrome unless the activity
	 * is finishing.
	 */
	private class HideControlsTimer extends CountDownTimer {

		public HideControlsTimer(int time) {
			super(time, 1000);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
		}

		@Override
		public void onFinish() {

			if(!isFinishing()){
				hideToolbar();
				thumbnailLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a non-cancelable loading dialog, runs saveClipImage on a background thread and
	 * dismisses the dialog afterwards. The result string is always empty.
	 */
	class SaveClipTask extends AsyncTask<String, Void, String> {

		private Context context;

		public SaveClipTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {

			return saveClipInBackground(params);

		}

		protected String saveClipInBackground(String... params) {
			saveClipImage();
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String result) {
			onClipSaved(result);
		}

		protected void onClipSaved(String response) {
			super.onPostExecute(response);
			
			loadingDialog.dismiss();
		}

	}

	/**
	 * Sets the auto-download switch from the edition table. An empty cursor turns it off.
	 * Otherwise rows are scanned until one's editionID equals editionId, which turns it on and
	 * stops the scan; with no match the last row leaves it off. Example: rows 7 then 12 with
	 * editionId 12 gives off, then on.
	 */
	private class AutoDownloadCallback implements CursorCallback {

		@Override
		public void onCursor(final Cursor cursor) {
			if (cursor != null) {
		
				Log.e("", "cursor size" + cursor.getCount());
				if(cursor.getCount()==0){
					autoSwitch.setChecked(false);
					autoSwitch.setThumbResource(R.drawable.btn_toggle);
					autoSwitch.setTrackResource(R.drawable.whitetrackdrawable);
					autoDownloadEnabled = false;
				}
				if (cursor.moveToFirst()) {
					do {
						
						cursorEditionId = cursor.getInt(cursor
								.getColumnIndex("editionID"));
						
						if (cursorEditionId == editionId) {
							
							autoSwitch.setChecked(true);
							autoSwitch.setThumbResource(R.drawable.btn_toggle);
							autoSwitch.setTrackResource(R.drawable.trackdrawable);
							autoDownloadEnabled = true;
							break;
						} else {
							autoSwitch.setChecked(false);
							autoSwitch.setThumbResource(R.drawable.btn_toggle);
							autoSwitch.setTrackResource(R.drawable.whitetrackdrawable);
							autoDownloadEnabled=false;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
	}
	/**
	 * Reads the issue row into the reader's fields, the last row winning if there are several.
	 * With both keys present, it decrypts the password and unlocks pdfDoc. A rejected password
	 * records an invalid-key event, shows a toast and finishes; an accepted one gives the document
	 * to the viewer. Missing keys leave the viewer without a document.
	 */
	private class PaperInfoCallback implements CursorCallback {

		@Override
		public void onCursor(final Cursor cursor) {
			String contentKey = null, privateKey = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						contentKey = cursor.getString(cursor.getColumnIndex("contentKey"));
						privateKey = cursor.getString(cursor.getColumnIndex("privateKey"));
						publicationName = cursor.getString(cursor.getColumnIndex("publicationName"));
						lastReadPage = cursor.getInt(cursor.getColumnIndex("lastReadPage"));
						editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
						edition = cursor.getString(cursor.getColumnIndex("edition"));
						issueDate = cursor.getString(cursor.getColumnIndex("issueDate"));
						isFavourite = cursor.getInt(cursor.getColumnIndex("isFavourite"));
						contentLanguage = cursor.getString(cursor.getColumnIndex("language"));
						numOfPages = cursor.getInt(cursor.getColumnIndex("numOfPages"));
						sectionJson = cursor.getString(cursor.getColumnIndex("section"));
						isAutoDownload = cursor.getInt(cursor.getColumnIndex("isAutoDownload"));
						isDownloaded = cursor.getInt(cursor.getColumnIndex("isDownload"));
						Log.e("", "content key and private key read");
					} while (cursor.moveToNext());
					cursor.close();
				}


				if (contentKey != null && privateKey != null) {


					// The private key decrypts the content key to get the document password.
					String pwd = RsaDecryptor.decryptWithPrivateKey(privateKey, contentKey);
					try {
						// initStdSecurityHandler returns false when the password does not open the
						// document. Exceptions are only logged, leaving the viewer empty.
						if (!pdfDoc.initStdSecurityHandler(pwd)) {
							reportInvalidKey();
							Toast.makeText(ReaderActivity.this, getResources().getString(R.string.invalid_key), Toast.LENGTH_SHORT).show();
							finish();
						}else{
							pdfViewCtrl.setDoc(pdfDoc);
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
		}
	}
}
