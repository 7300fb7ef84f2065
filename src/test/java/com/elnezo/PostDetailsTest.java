/*
 * Opens PostDetailsActivity through AppHarness, by postId extra or by deep link, and checks what
 * it renders from the test server. The checks cover the title, category, view count and WebView
 * body, the server ads and the banner that hides once refused, the comment form's checks and
 * stored submission, the comments screen and the share text. openPost waits until the title text
 * is filled before it returns the screen. The WebView body is read from the last data loaded into
 * it.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnezo.activity.CommentActivity;
import com.elnezo.activity.PostDetailsActivity;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PostDetailsActivity: the post, its ads, the comment form, the comments and sharing. */
public class PostDetailsTest extends AppHarness {

    private PostDetailsActivity openPost(String postId) {
        PostDetailsActivity post = open(PostDetailsActivity.class, new Intent().putExtra("postId", postId));
        TextView title = post.findViewById(R.id.textViewPostDetailsTitle);
        // An empty title means the post has not loaded yet, so the wait ends once any title text
        // appears.
        waitUntil("the post", () -> title.getText().length() > 0);
        return post;
    }

    private String text(PostDetailsActivity post, int id) {
        return ((TextView) post.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostOpenedByExtraOrByLink() throws Exception {
        PostDetailsActivity post = openPost("1");
        assertEquals("Getting Started with Photo Tools", text(post, R.id.textViewPostDetailsTitle));
        assertEquals("Guides", text(post, R.id.textViewPostDetailsCategory));
        assertEquals("41", text(post, R.id.textViewPostDetailsViews));
        // The WebView's shadow records the last loadDataWithBaseURL call, so the page the screen
        // built can be inspected as a string.
        String page = shadowOf((WebView) post.findViewById(R.id.webViewPostContents)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Five steps to better pictures."));
        assertFalse("the loading overlay hides", shown(post.findViewById(R.id.frameLayout)));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.POST_DEEP_LINK_URL + "2"));
        // Resolving the link through the package manager confirms that the manifest routes the
        // deep-link URL to this activity, beyond the activity handling it when opened directly.
        assertEquals(PostDetailsActivity.class.getName(),
                app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PostDetailsActivity linked = open(PostDetailsActivity.class, link);
        waitUntil("the linked post", () -> text(linked, R.id.textViewPostDetailsTitle).equals("Puzzle Games to Try"));
    }

    @Test
    public void postTextIsEscapedForThePageAndKeepsItsParagraphs() throws Exception {
        // The stored post body is changed before the screen opens, so the screen receives the new
        // text.
        server.db().getJSONArray("posts").getJSONObject(0)
                .put("post_contents", "<p>Write &lt;b&gt; &amp; &lt;i&gt; as text.</p><p>Second paragraph.</p>");
        PostDetailsActivity post = openPost("1");
        String page = shadowOf((WebView) post.findViewById(R.id.webViewPostContents)).getLastLoadDataWithBaseURL().data;
        // Entities stay escaped in the page, and the break between paragraphs becomes two br tags.
        assertTrue(page, page.contains("Write &lt;b&gt; &amp; &lt;i&gt; as text.<br><br>Second paragraph."));
    }

    @Test
    public void showsTheServerAdsAndHidesTheRefusedBanner() {
        AppController controller = (AppController) app();
        controller.setShow_advertising("1");
        controller.setBanner_ad_unit_id("banner-unit");
        controller.setBanner_ad_status("1");
        PostDetailsActivity post = openPost("1");
        // The post screen lists two ads, in this row order.
        assertEquals(Arrays.asList("Read our guides", "Weather Now"), rowTexts(post, R.id.recyclerViewAd, R.id.tvAdTitle));
        assertTrue(shown(post.findViewById(R.id.cardViewAd)));
        assertTrue(shown(post.findViewById(R.id.frmContainer)));

        // After four seconds of main-looper time, the refused banner has hidden its container and
        // the spacer below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shown(post.findViewById(R.id.frmContainer)));
        assertFalse(shown(post.findViewById(R.id.downSpace)));
    }

    @Test
    public void commentFormChecksEachFieldThenSendsForApproval() throws Exception {
        PostDetailsActivity post = openPost("1");
        assertTrue(shown(post.findViewById(R.id.cardViewAddComment)));
        EditText name = post.findViewById(R.id.tf_author_name);
        EditText email = post.findViewById(R.id.tf_author_email);
        EditText comment = post.findViewById(R.id.tf_comment);
        // Each row gives name, email and comment, then the toast expected; each row fixes the
        // previous failure, so the next check in the chain is reached, and "Hi" is two characters,
        // one short of the three-character minimum.
        String[][] steps = {
                {"", "", "", "Please enter your full name."},
                {"Ann", "", "", "Please enter your email address."},
                {"Ann", "ann@", "", "Please enter a valid email address."},
                {"Ann", "ann@example.com", "", "Please enter your comment."},
                {"Ann", "ann@example.com", "Hi", "Your comment should be at least 3 characters."}};
        for (String[] step : steps) {
            name.setText(step[0]);
            email.setText(step[1]);
            comment.setText(step[2]);
            tap(post.findViewById(R.id.btn_add_comment));
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }

        // Name and email still hold the last row's valid values, so only the comment needs valid
        // text.
        comment.setText("Nice post.");
        tap(post.findViewById(R.id.btn_add_comment));
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.txt_your_comment_has_been_submitted_and_will_be_displayed_after_admin_approval),
                shadowOf(dialog).getMessage().toString());
        JSONArray comments = server.db().getJSONArray("comments");
        // The last row of comments is the one just submitted, and approved "0" means it waits for
        // approval.
        JSONObject stored = comments.getJSONObject(comments.length() - 1);
        assertEquals("Nice post.", stored.getString("comment"));
        assertEquals("0", stored.getString("approved"));
        // The comment field is cleared after a successful submit.
        assertEquals("", comment.getText().toString());

        // Post 3 takes no comments, so its form card stays hidden.
        assertFalse("no form where comments are closed", shown(openPost("3").findViewById(R.id.cardViewAddComment)));
    }

    @Test
    public void showCommentsListsTheApprovedOnesOrSaysThereAreNone() {
        PostDetailsActivity post = openPost("1");
        tap(post.findViewById(R.id.tv_show_comments));
        Intent intent = nextStarted(post);
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity comments = open(CommentActivity.class, intent);
        // Only the approved comments of post 1 appear, listed by author.
        assertEquals(Arrays.asList("Kim", "Sam"), rowTexts(comments, R.id.recyclerViewComment, R.id.tvAuthorName));

        // Post 2 has no comments to show, so the tap gives a toast and starts nothing.
        PostDetailsActivity empty = openPost("2");
        tap(empty.findViewById(R.id.tv_show_comments));
        assertEquals(app().getString(R.string.txt_no_comment_found), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(empty));
    }

    @Test
    public void shareSendsTheTitleAndTheLink() {
        PostDetailsActivity post = openPost("2");
        shadowOf(post).clickMenuItem(R.id.action_post_share);
        // The share action starts a chooser whose EXTRA_INTENT is the send intent that carries the
        // text.
        Intent share = nextStarted(post).getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, a blank line, then the post's deep link.
        assertEquals("Puzzle Games to Try\n\n" + Config.POST_DEEP_LINK_URL + "2", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
