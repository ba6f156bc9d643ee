/*
 * Robolectric tests of single fragments and views placed in a running SgAirActivity. They cover
 * the web fragments' start pages, the older AQI fragment fetching region pages from the loopback
 * server and cutting listed scripts out, WebViewSupport's client and back key, and a small list
 * fragment with its empty view, row taps and fast-scroll index.
 */
package com.evtaren.app.sgpsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.view.fastrecyclerview.FastScrollRecyclerView;
import com.evtaren.app.sgpsi.fragment.AbstractRecyclerViewFragment;
import com.evtaren.app.sgpsi.fragment.AbstractWebViewFragment;
import com.evtaren.app.sgpsi.fragment.AqiFragment_Old;
import com.evtaren.app.sgpsi.fragment.DividerItemDecoration;
import com.evtaren.app.sgpsi.fragment.MapFragment;
import com.evtaren.app.sgpsi.fragment.NeaChartFragment;
import com.evtaren.app.sgpsi.fragment.SgAirActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ScreensTest extends AppTestBase {

    SgAirActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(SgAirActivity.class);
    }

    <F extends Fragment> F host(F fragment) {
        // commitNow adds the fragment synchronously into the activity's content view, and the idle
        // then runs the work posted while its views were created.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void mapAndChartLoadTheirPagesWithJavaScript() {
        AbstractWebViewFragment map = host(new MapFragment());
        AbstractWebViewFragment chart = host(new NeaChartFragment());
        assertEquals("https://www.haze.gov.sg/onemappsi", shadowOf(map.webView).getLastLoadedUrl());
        assertTrue(map.webView.getSettings().getJavaScriptEnabled());
        assertEquals("http://www.haze.gov.sg//charts/PollutantChart.aspx", shadowOf(chart.webView).getLastLoadedUrl());
        assertTrue(chart.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void oldAqiFragmentShowsRegionPageWithoutListedScripts() throws Exception {
        servePages("<html><script src='http://aqicn.org/aqicn/jscripts/snap/snap.min.js' type='text/javascript'>"
                + "</script><script>asSenseDynLoad();toggleLeftOptionMenu();</script>"
                + "<script src='show_ads.js'></script><b>57</b></html>", false);
        AqiFragment_Old old = host(new AqiFragment_Old());
        old.view.findViewById(R.id.south).performClick();
        ShadowWebView web = shadowOf(old.webView);
        // Waits until both page requests have arrived and the page data has been handed to the
        // WebView.
        idleUntil(() -> pageRequests.size() == 2 && web.getLastLoadDataWithBaseURL() != null);
        // The first request, for the north page, is made before any click; clicking south adds the
        // second.
        assertEquals("/city/singapore/north/m/", pageRequests.get(0).getRequestURI().getPath());
        assertEquals("/city/singapore/south/m/", pageRequests.get(1).getRequestURI().getPath());
        assertEquals("https://aqicn.org", web.getLastLoadDataWithBaseURL().baseUrl);
        // The listed fragments are cut out as plain text rather than as whole tags. The first
        // script's opening tag, all but a final () of the inline calls, and the ad script's file
        // name are removed, which leaves stray brackets and an empty src, while the rest of the
        // page stays.
        assertEquals("<html></script><script>();</script><script src=''></script><b>57</b></html>",
                web.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void webViewSupportBlocksYoutubeKeepsHistoryAndToastsLoadTime() throws Exception {
        WebViewSupport web = new WebViewSupport(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A request to the blocked video host gets a substitute response instead of going to the
        // network.
        WebResourceResponse blocked = client.shouldInterceptRequest(web, "https://www.youtube.com/embed/x");
        assertEquals("text/plain", blocked.getMimeType());
        // read returns -1 at once, so the substitute body is empty; the null that follows lets
        // other URLs load normally.
        assertEquals(-1, blocked.getData().read(new byte[1], 0, 1));
        assertNull(client.shouldInterceptRequest(web, "https://www.haze.gov.sg/"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Without history the key is not consumed, so the activity's own back handling runs; with
        // history the view goes back once and consumes the key.
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(web).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        client.onPageStarted(web, "https://www.haze.gov.sg/", null);
        client.onPageFinished(web, "https://www.haze.gov.sg/");
        // The toast follows the start and finish callbacks, and the pattern requires exactly two
        // spaces before "milliseconds".
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Loaded in \\d+  milliseconds"));
    }

    /** Rows "A0".."E3", four a letter, with the letters as sections. */
    public static class RowsFragment extends AbstractRecyclerViewFragment {
        /**
         * The row count the adapter reports; 0 leaves the fragment with no data.
         */
        public int rows;
        public int clicked = -1;

        /**
         * Four rows per section letter: position 9 shows "C1" (9 / 4 = 2, 9 % 4 = 1), and section
         * 2 starts at position 8.
         */
        public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are 50 px tall, so 20 rows take 1000 px in the 400 px list, which leaves
                // room to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("ABCDE".charAt(position / 4) + "" + position % 4);
            }

            public int getItemCount() {
                return rows;
            }

            public Object[] getSections() {
                return new String[]{"A", "B", "C", "D", "E"};
            }

            public int getPositionForSection(int section) {
                return section * 4;
            }

            public int getSectionForPosition(int position) {
                return position / 4;
            }
        }

        public RecyclerView.Adapter createAdapter() {
            return new Adapter();
        }

        public void onRowClicked(View view, int position) {
            clicked = position;
        }

        public void initView() {
            // A FastScrollRecyclerView is added to the empty view's parent, at full width and 400
            // px tall.
            recyclerView = new FastScrollRecyclerView(activity);
            ((ViewGroup) emptyView.getParent()).addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        }

        public boolean hasData() {
            return rows > 0;
        }

        public int getViewInt() {
            // The layout is looked up by name in the platform package, not in the app's resources.
            return getResources().getIdentifier("activity_list", "layout", "android");
        }

        public void refreshDisplay() {
        }
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and dispatchTouchEvent passes the event through
        // interception and item touch listeners as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsRowsWithDividersAndPassesTaps() {
        RowsFragment empty = host(new RowsFragment());
        // rows is still 0 here, so only the empty view shows.
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        RowsFragment list = new RowsFragment();
        list.rows = 20;
        host(list);
        assertEquals(View.GONE, list.emptyView.getVisibility());
        // The divider is at index 1 because FastScrollRecyclerView adds its own decoration at
        // index 0 in its constructor.
        assertTrue(list.recyclerView.getItemDecorationAt(1) instanceof DividerItemDecoration);
        View third = list.recyclerView.getLayoutManager().findViewByPosition(2);
        // x 10 is at the left, away from the index strip; a down and an up at the same point
        // inside the third row form a single tap.
        touch(list.recyclerView, MotionEvent.ACTION_DOWN, 10, third.getY() + 10);
        touch(list.recyclerView, MotionEvent.ACTION_UP, 10, third.getY() + 10);
        assertEquals(2, list.clicked);
    }

    @Test
    public void fastScrollJumpsToTouchedSectionAndShowsLetterUntilLift() {
        RowsFragment list = new RowsFragment();
        list.rows = 20;
        FastScrollRecyclerView view = (FastScrollRecyclerView) host(list).recyclerView;
        LinearLayoutManager layout = (LinearLayoutManager) view.getLayoutManager();
        // A point 5 px from the right edge falls inside the index strip.
        float x = view.getWidth() - 5;
        // A y of 2.5 rows gives index 2, section C, whose first position is 2 * 4 = 8, so the list
        // scrolls until row 8 is at the top.
        touch(view, MotionEvent.ACTION_DOWN, x, view.scaledHeight * 2.5f);
        assertEquals("C", view.section);
        assertTrue(view.showLetter);
        assertEquals(8, layout.findFirstVisibleItemPosition());
        // The move counts because the letter is showing: 3.5 rows gives index 3, section D, and
        // position 12.
        touch(view, MotionEvent.ACTION_MOVE, x, view.scaledHeight * 3.5f);
        assertEquals("D", view.section);
        assertEquals(12, layout.findFirstVisibleItemPosition());
        // Draws once while the letter is shown, so the item decoration's drawing runs and must not
        // throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(view, MotionEvent.ACTION_UP, x, view.scaledHeight * 3.5f);
        assertFalse(view.showLetter);
        // The strip's touches are handled before RecyclerView's own handling, so the row tap
        // listener never sees them.
        assertEquals(-1, list.clicked);
    }
}
