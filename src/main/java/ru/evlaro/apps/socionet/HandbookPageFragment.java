/*
 * Shows the handbook index as a RecyclerView of nine titled sections and opens a dedicated
 * activity for the tapped row, chosen by its position. It also holds state for a web-page mode:
 * newInstance copies a start URL and confirm options from an intent into arguments, onCreate turns
 * them into fields, and the nested WebView clients forward load, progress and title events. Those
 * events reach the host through the Callbacks interface, which onAttach requires the activity to
 * implement and onDetach swaps for no-op callbacks. The order in fillTests and the switch in the
 * click handler must match.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.InfoAspectsActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ModelAActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ProfessionChooseActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.QuadraActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignModelAFunction;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ReinAttrsList;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RelationTypeListActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.TheoryActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.TypesActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.HandbookRecyclerViewAdapter;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Classes.HandbookTitle;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;

public class HandbookPageFragment extends Fragment {
    /**
     * Keys shared by the launching intent and the fragment arguments; newInstance copies values
     * between them.
     */
    public static final String ARG_PAGE_URL = "ru.evlaro.apps.socionet.hpfUrlPath";
    public static final String ARG_CONFIRM_MODE = "ru.evlaro.apps.socionet.hpfConfMode";
    public static final String ARG_CONFIRM_ICON_RES_ID = "ru.evlaro.apps.socionet.hpfConfIconId";
    public static final String ARG_CONFIRM_TITLE_RES_ID = "ru.evlaro.apps.socionet.hpfConfTitleId";
    public static final String ARG_CONFIRM_CUSTOM_DATA = "ru.evlaro.apps.socionet.hpfConfData";
    /**
     * Arrow of the last tapped row, reset to the plain drawable when another row is tapped.
     */
    ImageView savedImg;

    View view;
    List<HandbookTitle> titleLists;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;


	/**
	 * No-op callbacks used while detached, so forwarded web events have a receiver even without a
	 * host.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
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
		}

		@Override
		public void onPageConfirmed(String url, Bundle params) {
		}
	};

	/**
	 * Gate for getWebView; while false, callers get null even if mWebView is set.
	 */
	private boolean mIsWebViewAvailable = false;

	private String mStartPageUrl;
	private boolean mConfirmMode;
    /**
     * True when the start page is the index page or no URL was given; goToIndex uses it to decide
     * whether to clear history.
     */
    private boolean mStartedFromIndex;
    private WebView mWebView;
    private ProgressBar mProgressView;
    private Callbacks mCallbacks = sDummyCallbacks;
	private int mConfirmIconId;
	private int mConfirmTextId;

	/**
	 * Without an intent or any extras the fragment gets no arguments and onCreate leaves every
	 * field at its default. Confirm options are copied only when the intent contains
	 * ARG_CONFIRM_MODE; missing resource ids default to 0.
	 */
	public static HandbookPageFragment newInstance(Intent intent) {
		HandbookPageFragment fragment = new HandbookPageFragment();

		if (intent != null && intent.getExtras() != null) {
			Bundle args = new Bundle();
			args.putString(ARG_PAGE_URL, intent.getStringExtra(ARG_PAGE_URL));
			if (intent.hasExtra(ARG_CONFIRM_MODE)) {
				args.putBoolean(ARG_CONFIRM_MODE, intent.getBooleanExtra(ARG_CONFIRM_MODE, false));
				args.putInt(ARG_CONFIRM_ICON_RES_ID, intent.getIntExtra(ARG_CONFIRM_ICON_RES_ID, 0));
				args.putInt(ARG_CONFIRM_TITLE_RES_ID, intent.getIntExtra(ARG_CONFIRM_TITLE_RES_ID, 0));
				args.putBundle(ARG_CONFIRM_CUSTOM_DATA, intent.getBundleExtra(ARG_CONFIRM_CUSTOM_DATA));
			}
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // Precondition: the host must implement Callbacks, otherwise attaching fails with
        // IllegalStateException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

        Bundle args = getArguments();
        // Arguments are read only on first creation; after recreation these fields keep their
        // defaults.
        if (savedInstanceState == null && args != null) {
            // Load of arguments
            if (args.containsKey(ARG_PAGE_URL)) {
				mStartPageUrl = args.getString(ARG_PAGE_URL);
				// The comparison ignores case, so a start URL equal to page 0 in different letter
				// case still counts as the index.
				mStartedFromIndex = (mStartPageUrl == null) || HandbookHelper.getPageUrl(0).equalsIgnoreCase(mStartPageUrl);

				mConfirmMode = args.getBoolean(ARG_CONFIRM_MODE);
				// Confirm mode needs a non-empty start URL: a true flag with a null or empty URL
				// ends up false.
				mConfirmMode &= !TextUtils.isEmpty(mStartPageUrl);
				mConfirmIconId = args.getInt(ARG_CONFIRM_ICON_RES_ID);
				mConfirmTextId = args.getInt(ARG_CONFIRM_TITLE_RES_ID);

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.redesign_handbook_fragment, container, false);
		recyclerView = view.findViewById(R.id.recycleHandbook);
		// Row order here defines the positions used by the click switch below.
		titleLists = fillTests();
		HandbookRecyclerViewAdapter recyclerViewAdapter=new HandbookRecyclerViewAdapter(titleLists);
		layoutManager=new LinearLayoutManager(container.getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(recyclerViewAdapter);

		// The RecyclerView's own size does not change with its items, which lets it skip relayout
		// when item contents change.
		recyclerView.setHasFixedSize(true);


		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// Restores the previous row's arrow before marking the tapped one, so only one row
				// shows the active indicator.
				if (savedImg!=null) {
					savedImg.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_copy_7));
				}
				ImageView v1 = view.findViewById(R.id.arrow);
				v1.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator));
				savedImg = v1;
				// Positions map one to one onto fillTests: for example position 4, the fifth
				// title, opens QuadraActivity. Positions past 8 do nothing.
				switch (position) {
					case 0 :
						startActivity(new Intent(getContext(), TheoryActivity.class));
					break;
					case 1 :
						startActivity(new Intent(getContext(), TypesActivity.class));
					break;
					case 2 :
						startActivity(new Intent(getContext(), ProfessionChooseActivity.class));
					break;
					case 3 :
						startActivity(new Intent(getContext(), RelationTypeListActivity.class));
					break;
					case 4 :
						startActivity(new Intent(getContext(), QuadraActivity.class));
					break;
					case 5 :
						startActivity(new Intent(getContext(), InfoAspectsActivity.class));
					break;
					case 6 :
						startActivity(new Intent(getContext(), ModelAActivity.class));
					break;
					case 7 :
						startActivity(new Intent(getContext(), RedesignModelAFunction.class));
					break;
					case 8 :
						startActivity(new Intent(getContext(), ReinAttrsList.class));
					break;

				}


			}

			// Long presses are accepted but trigger nothing.
			@Override
			public void onLongClick(View view, int position) {

			}
		}));
		return view;
	}

	/**
	 * Builds the nine titles with their icons; adding or reordering entries requires the same
	 * change in the position switch in onCreateView.
	 */
	private List<HandbookTitle> fillTests() {
		List<HandbookTitle> titles = new ArrayList<>();
		titles.add(new HandbookTitle("Немного теории", getResources().getDrawable(R.drawable.group_1_1)));
		titles.add(new HandbookTitle("Типы", getResources().getDrawable(R.drawable.group_5_1)));
		titles.add(new HandbookTitle("Выбор профессии", getResources().getDrawable(R.drawable.group_6_2)));
		titles.add(new HandbookTitle("Отношения", getResources().getDrawable(R.drawable.group_7)));
		titles.add(new HandbookTitle("Квадры", getResources().getDrawable(R.drawable.group_13)));
		titles.add(new HandbookTitle("Аспекты информации", getResources().getDrawable(R.drawable.group_10)));
		titles.add(new HandbookTitle("Модель А", getResources().getDrawable(R.drawable.group_9)));
		titles.add(new HandbookTitle("Функции модели А", getResources().getDrawable(R.drawable.group_11)));
		titles.add(new HandbookTitle("Признаки Рейнина", getResources().getDrawable(R.drawable.group_2_1)));


		return titles;
	}



	/**
	 * Forwards page lifecycle events to mCallbacks; after detach they land in sDummyCallbacks.
	 */
	private class HandbookWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCallbacks.onPageLoadStarted(url);
			Log.v("Handbook", "Loading page " + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mCallbacks.onPageLoadError(failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Refreshes the host's options menu once a page finishes, before notifying the
			// callbacks.
			getActivity().supportInvalidateOptionsMenu();
			mCallbacks.onPageLoadFinished(url);
		}
	}

	/**
	 * Routes progress to the progress bar and the page title to the host, which HandbookActivity
	 * shows as its title.
	 */
	private class HandbookWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			onPageProgressChanged(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mCallbacks.onPageTitleReceived(title);
		}
	}

	@Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads handbook page 0; when the fragment started on the index, the WebView history is also
     * cleared. Does nothing without a WebView.
     */
    private void goToIndex() {
        if (mWebView != null) {
            goToPage(HandbookHelper.getPageUrl(0));
			if (mStartedFromIndex)
				mWebView.clearHistory();
        }
    }

    /**
     * Silently ignored while there is no WebView.
     */
    public void goToPage(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private void onPageProgressChanged(int progress) {
        // Progress strictly between 0 and 100 shows the bar: for example 45 shows it at 45, while
        // 0 or 100 hides it, so a finished page leaves no bar.
        if (progress > 0 && progress < 100) {
            mProgressView.setProgress(progress);
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
    }

	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}

    /**
     * Host contract implemented by HandbookActivity; onPageConfirmed is the only event that
     * carries parameters.
     */
    public interface Callbacks {
        void onPageLoadStarted(String url);
        void onPageLoadFinished(String url);
        void onPageLoadError(String url);
        void onPageTitleReceived(String title);
		void onPageConfirmed(String url, Bundle params);
    }
}
