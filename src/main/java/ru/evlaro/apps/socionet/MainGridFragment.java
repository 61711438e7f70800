/*
 * Builds the main-menu carousel. A ViewPager shows five MainPagerFragment pages, each 85 percent
 * of the width with a 15 dp gap, and a page transformer scales and shifts them so the neighbours
 * peek in smaller. Four indicator images track pages 0 to 3 and select them. The fifth page is
 * hidden by MainPagerFragment, and while page 3 is selected a touch listener stops leftward drags
 * so the pager cannot be pulled onto it. The host activity must implement Callbacks, which
 * onAttach enforces, and a no-op instance replaces it after detach.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MainGridFragment extends Fragment {
    private static final Uri PRO_MARKET_URI =
            Uri.parse("market://details").buildUpon()
                    .appendQueryParameter("id", "ru.evlaro.apps.socionetpro")
                    .build();
    private static final String TAG = "MainGrid";

    /**
     * Shared no-op callbacks, so mCallbacks is never null before attach or after detach.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onItemSelected(int pos) {
            //noop
        }
    };
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * Five pager pages, but only the first four get indicators and content.
     */
    static final int PAGE_COUNT = 5;
    ImageView[] pageIndicators;

    PagerAdapter pagerAdapter;
    ViewPager pager;

    public MainGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_grid_content, container, false);
        pager = v.findViewById(R.id.main_view_pager);
        pager.setClipToPadding(false);
        // Converts 15 dp to pixels with the system display density; for example, density 2.0 gives
        // a 30 px gap between pages.
        pager.setPageMargin((int) (15.0f * Resources.getSystem().getDisplayMetrics().density));
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps up to four pages on either side alive, so with five pages none is destroyed and
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setImgAlpha(position);
                // Page 3 is the last visible page. The listener attached here blocks dragging
                // further left, and selecting any other page removes it again.
                if (position == 3) {
                    pager.setOnTouchListener(new View.OnTouchListener() {
                        boolean lockScroll = false;
                        float lastX = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The cases fall through, so each action also runs every branch below
                            // its own. For ACTION_DOWN, lastX equals the current x, so the move
                            // check sets lockScroll to true and the down event still reaches the
                            // pager.
                            switch (event.getAction()) {

                                case MotionEvent.ACTION_DOWN:
                                    lastX = event.getX();
                                    lockScroll = false;
                                case MotionEvent.ACTION_MOVE: {
                                    // When the finger moves left (toward page 4), lockScroll is
                                    // false and onTouch returns true. A rightward or still finger
                                    // leaves the event to the pager.
                                    if (lastX > event.getX()) {
                                        lockScroll = false;
                                    } else {
                                        lockScroll = true;
                                    }
                                    lastX = event.getX();
                                }
                                default:
                                    lastX = event.getX();
                            }
                            // Returning true consumes the event before the ViewPager sees it, so
                            // the pager does not scroll.
                            return !lockScroll;
                        }
                    });
                } else {
                    // Removes the lock so other pages swipe freely in both directions.
                    pager.setOnTouchListener(null);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        init(v);
        v.findViewById(R.id.main_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWithFriends();
            }
        });
        return v;
    }

    private void init(View v) {
        // Indicators cover pages 0 to 3 only; page 4 has none.
        pageIndicators = new ImageView[PAGE_COUNT - 1];
        pageIndicators[0] = v.findViewById(R.id.page_1);
        pageIndicators[1] = v.findViewById(R.id.page_2);
        pageIndicators[2] = v.findViewById(R.id.page_3);
        pageIndicators[3] = v.findViewById(R.id.page_4);

        // Indicator i shows page i.
        for (int i = 0; i < PAGE_COUNT - 1; i++) {
            // Copies the loop index so the click listener can capture it.
            final int fnext = i;
            pageIndicators[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(fnext);
                }
            });
        }

        // The true argument makes the pager draw its pages in reverse order.
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Measures distance from an offset of 0.18 rather than 0, so the largest scale
                // sits slightly right of the current position. Position 0 gives 0.18 and scale
                // 0.82; position -1 gives 1.18, and the scale is clamped to 0.75.
                final float normalizedposition = Math.abs(Math.abs(position - 0.18f));
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                page.setScaleX(Math.max(0.75f, 1 - normalizedposition));
                page.setScaleY(Math.max(0.75f, 1 - normalizedposition));

                // The margins are the space freed on each side by shrinking; for example, a 400 by
                // 600 px page at scale 0.75 gives horzMargin 50 and vertMargin 75.
                float vertMargin = pageHeight * ((1 - (Math.max(0.75f, 1 - normalizedposition))) / 2);
                float horzMargin = pageWidth * ((1 - (Math.max(0.75f, 1 - normalizedposition))) / 2);
                // Pages left of centre move right and pages right of centre move left, by
                // horzMargin minus half of vertMargin. In the example that is 50 - 37.5 = 12.5 px,
                // which pulls the neighbours toward the current page.
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }
            }
        });

    }


    /**
     * Highlights the indicator for the given position and dims the other three; position 4 matches
     * none, so all four are dimmed.
     */
    public void setImgAlpha(int position) {

        for (int i = 0; i < PAGE_COUNT - 1; i++) {
            if (position == i) {
                pageIndicators[i].setAlpha(1f);
            } else {
                pageIndicators[i].setAlpha(0.2f);
            }
        }
    }

    protected void showProVersion() {
        // startActivity throws ActivityNotFoundException when no app handles market links; here
        // the error is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, PRO_MARKET_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to open PRO link", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails on attach, so a host without Callbacks shows up at once rather than on the first
        // callback.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        mCallbacks = sDummyCallbacks;
    }

    protected void shareWithFriends() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.main_share_subj));
            sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.main_share_text));
            // The chooser lets the user pick the target app each time, under the given title.
            startActivity(Intent.createChooser(sendIntent, this.getString(R.string.main_share_title)));
        } catch (Exception e) {
            Log.e(TAG, "Failed to share with friends", e);
            Toast.makeText(getActivity(), R.string.main_share_error, Toast.LENGTH_LONG).show();
        }
    }

    public interface Callbacks {
        void onItemSelected(int pos);
    }

    private static class GridItem {
        public int id;
        public int titleId;
        public int iconId;

        public GridItem(int id, int titleId, int iconId) {
            this.id = id;
            this.titleId = titleId;
            this.iconId = iconId;
        }
    }

    /**
     * Creates each page on demand from its index. FragmentStatePagerAdapter saves the state of a
     * removed page and later rebuilds the page through MainPagerFragment.newInstance.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MainPagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 85 percent of the pager width, leaving room for the next page to
            // show at the edge.
            return 0.85f;
        }
    }
}
