/*
 * Covers the news list reached from drawer position 3: a first window of 20 items, paging by
 * scrolling to the end, opening an article, retrying after failures, and a shortcut into the
 * branches tab. openNews returns the list's RecyclerView, and waitForRows blocks until the first
 * row has a bound holder. Every test needs that wait before it reads rows or scrolls. The
 * connection panel and try-again button are mostly looked up by id in the activity, so a check
 * applies to whichever screen holding those ids is found first.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.fragments.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static RecyclerView openNews(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 3, 3);
        // The list view exists before its data arrives, so callers must wait for rows separately.
        AppRunner.waitFor(() -> activity.findViewById(R.id.recycle_news) != null);
        return (RecyclerView) activity.findViewById(R.id.recycle_news);
    }

    private static void waitForRows(RecyclerView news) {
        // Both checks are needed. The adapter can be null before the first response, and a holder
        // at position 0 means a row has been bound and laid out.
        AppRunner.waitFor(() -> news.getAdapter() != null && news.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void showsTheNewsAndOpensOne() {
        final MainActivity activity = AppRunner.launch();
        RecyclerView news = openNews(activity);
        waitForRows(news);
        // The first window holds 20 items. Later windows are appended to these.
        assertEquals(20, news.getAdapter().getItemCount());
        View first = news.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("تويوتا تطلق الجيل الجديد من كورولا في السوق المحلي", "Tuesday , 28 May 2024"),
                AppRunner.texts(first));

        first.performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_news_details_description) != null);
        final TextView article = (TextView) activity.findViewById(R.id.tv_news_details_description);
        AppRunner.waitFor(() -> article.length() > 0);
        // The article screen repeats the title and date from the row and adds the full body text
        // below them.
        assertEquals(Arrays.asList("تويوتا تطلق الجيل الجديد من كورولا في السوق المحلي", "Tuesday , 28 May 2024",
                "تويوتا تطلق الجيل الجديد من كورولا في السوق المحلي. تفاصيل الخبر كاملة كما نشرها فريق التحرير، مع آراء الخبراء وأحدث الأسعار المتاحة في المعارض."),
                AppRunner.texts(activity.findViewById(R.id.linear_content)));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextWindow() {
        MainActivity activity = AppRunner.launch();
        final RecyclerView news = openNews(activity);
        waitForRows(news);
        // Back from an article: the list loads its first window again in place of the old one.
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_news_details_description) != null);
        activity.onBackPressed();
        // Kept so the wait can tell that returning from the article built the list again with a
        // new adapter, not the old one.
        final RecyclerView.Adapter before = news.getAdapter();
        AppRunner.waitFor(() -> news.getAdapter() != before && news.findViewHolderForAdapterPosition(0) != null);
        assertEquals(20, news.getAdapter().getItemCount());
        // Scrolling to item 19, the last of the first window, requests the next window. A total of
        // 26 means that request added 6 items.
        news.scrollToPosition(19);
        AppRunner.waitFor(() -> news.getAdapter().getItemCount() == 26);
        news.scrollToPosition(25);
        // Item 25 is the last after appending. Its holder exists only once the scroll has laid it
        // out.
        AppRunner.waitFor(() -> news.findViewHolderForAdapterPosition(25) != null);
        assertEquals(Arrays.asList("تعرف على أحدث أنظمة الأمان في السيارات الحديثة", "Wednesday , 27 September 2023"),
                AppRunner.texts(news.findViewHolderForAdapterPosition(25).itemView));
    }

    @Test
    public void aFailureOffersTryAgainWhichLoadsTheFirstWindow() {
        MainActivity activity = AppRunner.launch();
        AppRunner.networkDown();
        final RecyclerView news = openNews(activity);
        final View panel = activity.findViewById(R.id.linear_connection);
        // The panel is looked up before the failure and watched until its visibility switches to
        // VISIBLE.
        AppRunner.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        AppRunner.server();
        activity.findViewById(R.id.btn_try_again).performClick();
        waitForRows(news);
        // The retry loads the first window again: the same 20 items, with the panel gone.
        assertEquals(20, news.getAdapter().getItemCount());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aFailedLaterWindowOrArticleIsAskedAgainOnTryAgain() {
        MainActivity activity = AppRunner.launch();
        final RecyclerView news = openNews(activity);
        waitForRows(news);
        final View panel = activity.findViewById(R.id.linear_connection);
        // Errors are turned on only after the first window has loaded, so only the request for the
        // next window fails.
        AppRunner.serverErrors();
        news.scrollToPosition(19);
        AppRunner.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        AppRunner.server();
        // Try again must repeat the failed next-window request, not reload the first window, so
        // the count reaches 26.
        activity.findViewById(R.id.btn_try_again).performClick();
        AppRunner.waitFor(() -> news.getAdapter().getItemCount() == 26);
        assertEquals(View.GONE, panel.getVisibility());

        // Scrolls back to the top so the first row has a holder to click.
        news.scrollToPosition(0);
        AppRunner.waitFor(() -> news.findViewHolderForAdapterPosition(0) != null);
        AppRunner.serverErrors();
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The article screen's connection panel is searched inside that fragment's view, because
        // the list screen beneath it uses the same id.
        AppRunner.waitFor(() -> AppRunner.shown(activity, "NewsDetailsFragment") != null
                && AppRunner.shown(activity, "NewsDetailsFragment").findViewById(R.id.linear_connection).isShown());
        AppRunner.server();
        View article = AppRunner.shown(activity, "NewsDetailsFragment");
        article.findViewById(R.id.btn_try_again).performClick();
        // A non-empty body shows that the article request was sent again and succeeded.
        AppRunner.waitFor(() -> ((TextView) article.findViewById(R.id.tv_news_details_description)).length() > 0);
        assertEquals(View.GONE, article.findViewById(R.id.linear_connection).getVisibility());
    }

    @Test
    public void aShortcutOpensItsTabPage() {
        MainActivity activity = AppRunner.launch();
        openNews(activity);
        // tv_branchs is a shortcut on the news screen. It must add the tab fragment under the tag
        // Branchs, on page 3, with the branches title.
        activity.findViewById(R.id.tv_branchs).performClick();
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Branchs") != null);
        TabsFragment tabs = (TabsFragment) activity.getSupportFragmentManager().findFragmentByTag("Branchs");
        assertEquals(3, tabs.viewPager.getCurrentItem());
        assertEquals("فروع", activity.tvTitle.getText().toString());
    }
}
