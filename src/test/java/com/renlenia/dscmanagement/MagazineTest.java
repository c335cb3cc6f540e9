/*
 * Exercises the fashion magazine tab: loading its two posts, pull-to-refresh, opening the site
 * from the title, opening and sharing an article, the error toast when the feed returns no posts,
 * and the top-news adapter bound to the same data. magazine() and assertArticle() are steps shared
 * by the tests. The top-news test depends on magazine() having loaded the posts first.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.capitaproduct.FashionDisplayAdapter;
import com.renlenia.dscmanagement.capitaproduct.FashionMagazineFragment;
import com.renlenia.dscmanagement.capitaproduct.HomeTopnewsAdapter;
import com.renlenia.dscmanagement.capitaproduct.MagazineArticleDisplayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MagazineTest extends AppTest {
    /**
     * Expected list text for the two posts, title then date for each.
     */
    static final String POSTS = "Monsoon Linen Edit\nJuly 14 2026\nHandloom & Heritage\nNovember 02 2026\n";

    static RecyclerView magazine(MainActivity main) {
        click(main, R.id.navmagazine);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelay) instanceof FashionMagazineFragment);
        RecyclerView posts = main.findViewById(R.id.fashionrec);
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() == 2);
        return posts;
    }

    /**
     * Looks each view up by its resource name through getIdentifier, so one table checks title,
     * author, date and content; the text is trimmed before comparing.
     */
    static void assertArticle(MagazineArticleDisplayActivity article) {
        String[][] shown = {{"Monsoon Linen Edit", "title"}, {"Priya Nair", "author"}, {"2026-07-14 09:30:00", "date"},
                {"Light linen layers for humid days.", "content"}};
        for (String[] text : shown) {
            int id = article.getResources().getIdentifier(text[1], "id", article.getPackageName());
            assertEquals(text[0], ((TextView) article.findViewById(id)).getText().toString().trim());
        }
        assertNotNull(((ImageView) article.findViewById(R.id.articaleimage)).getDrawable());
    }

    @Test
    public void magazineListsThePostsRefreshesOpensOneAndTheSite() {
        MainActivity main = login(MOBILE, PASSWORD);
        RecyclerView posts = magazine(main);
        assertEquals(POSTS, texts(posts));

        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.framelay);
        long threads = volleyThreads();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        // No swipe gesture is played; the refresh listener is read from the layout's private
        // mListener field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Refreshing replaces the fragment, so the test waits for a different instance and then
        // reads the new RecyclerView rather than the old one.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelay) != before);
        RecyclerView again = main.findViewById(R.id.fashionrec);
        waitFor(() -> again.getAdapter() != null && texts(again).equals(POSTS));
        assertNotSame(posts, again);
        assertEquals(threads, volleyThreads());

        click(main, R.id.title);
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://magazine.example", site.getDataString());

        clickRow(again, 0, R.id.mainlay);
        MagazineArticleDisplayActivity article = next(main);
        assertArticle(article);
        click(article, R.id.share);
        // The share click starts a chooser, and the intent that is actually shared travels inside
        // it as EXTRA_INTENT.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://magazine.example/monsoon-linen-edit/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void magazineWithNoPostsShowsTheError() {
        String url = System.getProperty("magazine.url");
        // Pointing the feed at id=999 instead of id=168 makes it return no posts; the finally
        // block puts the original URL back so later tests load the real feed.
        System.setProperty("magazine.url", url.replace("id=168", "id=999"));
        try {
            MainActivity main = login(MOBILE, PASSWORD);
            click(main, R.id.navmagazine);
            waitFor(() -> "Some Error Occured".equals(ShadowToast.getTextOfLatestToast()));
            // The list never receives an adapter when the load fails.
            assertEquals(null, ((RecyclerView) main.findViewById(R.id.fashionrec)).getAdapter());
        } finally {
            System.setProperty("magazine.url", url);
        }
    }

    @Test
    public void topNewsRowsBindThePostsAndOpenTheArticle() {
        MainActivity main = login(MOBILE, PASSWORD);
        // Run only so that FashionDisplayAdapter.data is filled, which the top-news adapter below
        // reads.
        magazine(main);
        RecyclerView top = new RecyclerView(main);
        top.setLayoutManager(new LinearLayoutManager(main));
        top.setAdapter(new HomeTopnewsAdapter(main, FashionDisplayAdapter.data));
        // A detached RecyclerView creates no rows until it is measured and laid out; an exact 400
        // by 1000 size leaves room for both posts.
        top.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 400, 1000);
        assertEquals("Monsoon Linen Edit", ((TextView) top.getChildAt(0).findViewById(R.id.articletext)).getText().toString());
        assertEquals("Handloom & Heritage", ((TextView) top.getChildAt(1).findViewById(R.id.articletext)).getText().toString());
        assertNotNull(((ImageView) top.getChildAt(1).findViewById(R.id.articaleimage)).getDrawable());
        // Tapping the first row's image opens the same article screen that assertArticle checks.
        top.getChildAt(0).findViewById(R.id.articaleimage).performClick();
        assertArticle(next(main));
    }
}
