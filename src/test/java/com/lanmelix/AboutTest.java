/*
 * Drives the about screen through MainActivity against the WebApiServer data, opening it from the
 * drawer and waiting for its TextView. One test checks the joined text and that exactly the
 * section titles carry StyleSpans. The other takes the retry panel through a network failure, an
 * error status and a working server.
 */
package com.lanmelix;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Taps drawer row 8 with a null view, which is enough because the ListView's item click
     * listener receives the position and id directly.
     */
    private static TextView openAbout(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 8, 8);
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_about) != null);
        return (TextView) activity.findViewById(R.id.tv_about);
    }

    @Test
    public void showsEachTitleAsAHeadingAndItsText() {
        final TextView about = openAbout(AppRunner.launch());
        AppRunner.waitFor(() -> about.length() > 0);
        // Each title is separated from its text, and each section from the next, by one blank
        // line.
        assertEquals("من نحن\n\nمعرض متخصص في بيع السيارات الجديدة والمستعملة منذ عام 1995، نقدم أفضل الماركات بأفضل الأسعار."
                + "\n\nرؤيتنا\n\nأن نكون الخيار الأول لكل من يبحث عن سيارة، بخدمة أمينة وأسعار عادلة."
                + "\n\nخدماتنا\n\nبيع السيارات الجديدة والمستعملة، التقسيط بالتعاون مع البنوك، الفحص الفني وضمان ما بعد البيع.",
                about.getText().toString());
        Spanned text = (Spanned) about.getText();
        List<String> headings = new ArrayList<>();
        // Collects the text under every StyleSpan, so any styled range beyond the three titles
        // would fail the list comparison.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            headings.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(Arrays.asList("من نحن", "رؤيتنا", "خدماتنا"), headings);
    }

    @Test
    public void aFailureOffersTryAgainWhichLoadsAgain() {
        MainActivity activity = AppRunner.launch();
        AppRunner.networkDown();
        final TextView about = openAbout(activity);
        final View panel = activity.findViewById(R.id.linear_connection);
        AppRunner.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // An error status shows the panel again.
        AppRunner.serverErrors();
        activity.findViewById(R.id.btn_try_again).performClick();
        AppRunner.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        AppRunner.server();
        activity.findViewById(R.id.btn_try_again).performClick();
        // Waiting on the text rather than on the panel makes sure the third request has finished
        // before the panel and the progress bar are checked.
        AppRunner.waitFor(() -> about.length() > 0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_about).getVisibility());
    }
}
