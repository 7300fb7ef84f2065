/*
 * Drives FileDetailsActivity through AppHarness against the test server's tables and follows it
 * into the gallery, review, report and install screens it starts. Small helpers open a file
 * screen, wait for its details by watching the download button become enabled, read view texts in
 * bulk, await dialogs and check which activity was started. Read access to external storage is
 * granted before every test. Server state is checked by reading rows back from server.db() after
 * each action, so the assertions see what the screen actually sent.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.elnezo.activity.FileDetailsActivity;
import com.elnezo.activity.ImageGalleryActivity;
import com.elnezo.activity.ReportAbuseActivity;
import com.elnezo.activity.ReviewActivity;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** FileDetailsActivity, opened by id or by link, and the screens it opens. */
public class FileDetailsTest extends AppHarness {

    @Before
    public void grantStorage() {
        // The permission is granted on the app's shadow before each test, so no test has to go
        // through a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Opens the screen by file id and does not wait; tests that watch something load on its own,
     * such as the gallery or the ads, use this.
     */
    private static FileDetailsActivity show(String id) {
        return open(FileDetailsActivity.class, new Intent().putExtra("fileId", id));
    }

    private static FileDetailsActivity openFile(String id) {
        FileDetailsActivity file = show(id);
        // The download button is the readiness signal: the wait ends once it is enabled, and
        // openFile treats that as the details having loaded.
        waitUntil("the file's details", () -> file.findViewById(R.id.btn_download).isEnabled());
        return file;
    }

    private static List<String> texts(Activity activity, int... ids) {
        // The texts come back in the order the ids were given, so a list of expected strings lines
        // up position by position; each id must name a TextView or the cast fails.
        return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText().toString()).toList();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ShadowAlertDialog awaitDialog() {
        // Blocks until some alert dialog exists and then returns the latest one, so a dialog shown
        // earlier in the same test would also satisfy the wait.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String dialogMessage() {
        return awaitDialog().getMessage().toString();
    }

    private static Intent opened(Activity activity, Class<?> screen) {
        // nextStarted reports the next activity the given screen started; the component check
        // confirms it is the expected class before the intent is returned so the test can read its
        // extras.
        Intent intent = nextStarted(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static DownloadManager downloads() {
        return (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Tells the app that its first download has finished, as the download provider does. */
    private static long finishDownload() {
        // Reads the download manager's rows and takes the first one; the assertion fails if
        // nothing has been enqueued yet.
        Cursor cursor = downloads().query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        // Sending ACTION_DOWNLOAD_COMPLETE with that id delivers the app's completion broadcast
        // the way the system would after a real transfer.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper runs the delivered broadcast before the caller checks the button
        // or the file.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private JSONArray table(String name) {
        return server.db().optJSONArray(name);
    }

    private String fileOnServer(String id, String key) {
        // Ids are 1-based and map to array positions, so id "4" reads the row at index 3; the id
        // must be numeric and that row must exist.
        return table("files").optJSONObject(Integer.parseInt(id) - 1).optString(key);
    }

    private static List<String> values(JSONObject row, String... keys) {
        // optString gives an empty string for a missing key, so an absent column shows up as "" in
        // the compared list instead of throwing.
        return Arrays.stream(keys).map(row::optString).toList();
    }

    @Test
    public void detailsShowTheFileAndCountTheView() {
        FileDetailsActivity file = openFile("1");
        // The expected strings line up one for one with the ids listed after them, and the
        // resource strings are read through str, so the check follows the app's own resources.
        assertEquals(Arrays.asList("Photo Editor", "Sample Studio", "45", "Photography", str(R.string.txt_app), "2.1", "8.4 MB",
                        str(R.string.txt_free), str(R.string.txt_guests), "10 Jan 2024", "1 May 2024"),
                texts(file, R.id.tv_title, R.id.tv_publisher_name, R.id.tv_downloads, R.id.tv_category, R.id.tv_category_type_title,
                        R.id.tv_version_name, R.id.tv_volume, R.id.tv_download_type, R.id.tv_user_role, R.id.tv_created_at, R.id.tv_updated_at));
        assertEquals("Crop, rotate and tune your photos.", texts(file, R.id.tv_about_content).get(0).trim());
        assertTrue(texts(file, R.id.tv_latest_changelog).get(0).matches("(?s).*New filters.*Faster export.*"));
        // The view count is written on the server asynchronously, so the test waits for the stored
        // value to reach 121 instead of asserting at once; the average that follows is (4 + 5) / 2
        // = 4.5.
        waitUntil("the view to be counted", () -> fileOnServer("1", "views").equals("121"));
        // The approved reviews (4 and 5 stars), not the one waiting for approval
        assertEquals(Arrays.asList(app().getString(R.string.txt_users_reviews_x, "2"), "4.5 / 5"),
                texts(file, R.id.tv_total_users_reviews, R.id.tv_stars_average));

        // Opening with ACTION_VIEW on the deep-link URL plus an id tests the link path instead of
        // the fileId extra; file 3 shows as VIP-only and paid.
        FileDetailsActivity linked = open(FileDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(Config.FILE_DEEP_LINK_URL + "3")));
        waitUntil("the linked file", () -> texts(linked, R.id.tv_title).get(0).equals("Weather Now"));
        assertEquals(Arrays.asList(str(R.string.txt_vip_users), str(R.string.txt_paid)),
                texts(linked, R.id.tv_user_role, R.id.tv_download_type));
    }

    @Test
    public void galleryPictureOpensInAScreenThatClosesFromItsBackIcon() {
        // Uses show rather than openFile, because the gallery rows arrive on their own and the
        // test waits on the gallery itself.
        FileDetailsActivity file = show("1");
        ViewGroup gallery = file.findViewById(R.id.recyclerViewImageGallery);
        waitUntil("the gallery", () -> gallery.getChildCount() == 3);
        assertTrue(shown(file.findViewById(R.id.cardViewImageGallery)));
        // The second row (index 1) must open the picture whose id is "2".
        tap(gallery.getChildAt(1));
        Intent picture = opened(file, ImageGalleryActivity.class);
        assertEquals("2", picture.getStringExtra("imgId"));

        ImageGalleryActivity viewer = open(ImageGalleryActivity.class, picture);
        ImageView image = viewer.findViewById(R.id.ivImgImage);
        // The drawable shown before loading is kept, so the wait can tell when the loaded picture
        // replaces it; the tag then holds the URL the picture came from.
        Object placeholder = image.getDrawable();
        waitUntil("the picture", () -> image.getDrawable() != placeholder);
        assertEquals(Config.IMAGE_GALLERY_URL + "photo-editor-2.png", image.getTag());
        tap(viewer.findViewById(R.id.ivIcBack));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void serverAdsOpenTheirLinkAndTheRefusedBannerHides() {
        AppController controller = (AppController) app();
        // Advertising, the banner unit and the banner status are set on the AppController before
        // the screen is opened, so it starts with ads enabled.
        controller.setShow_advertising("1");
        controller.setBanner_ad_unit_id("banner");
        controller.setBanner_ad_status("1");
        FileDetailsActivity file = show("1");
        assertEquals(Arrays.asList("Try Space Racer"), rowTexts(file, R.id.recyclerViewAd, R.id.tvAdTitle));
        assertTrue(shown(file.findViewById(R.id.cardViewAd)));
        tap(((ViewGroup) file.findViewById(R.id.recyclerViewAd)).getChildAt(0));
        Intent ad = nextStarted(file);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("https://example.com/ads/1", ad.getDataString());

        // These three views make up the banner area: all must show before the delay and none after
        // the refusal.
        int[] banner = {R.id.frmContainer, R.id.bannerAdView, R.id.downSpace};
        assertTrue(Arrays.stream(banner).allMatch(id -> shown(file.findViewById(id))));
        // The banner is asked for after four seconds, and the ads SDK refuses it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Arrays.stream(banner).noneMatch(id -> shown(file.findViewById(id))));
    }

    @Test
    public void reviewNeedsAUserATitleAndADescriptionAndAwaitsApproval() throws Exception {
        // As a guest with no user id set, adding a review stops at the login toast before any
        // field is checked.
        tap(openFile("1").findViewById(R.id.btn_add_review));
        assertEquals(str(R.string.txt_please_login_to_your_account), toast());

        ((AppController) app()).setId("1");
        // The app's user id and the harness sign-in are both set before a new screen is opened, so
        // that screen starts with a user.
        signIn("1", "10");
        FileDetailsActivity file = openFile("1");
        Button add = file.findViewById(R.id.btn_add_review);
        // Fields are checked in order, title then description, and each empty field stops the
        // submit with its own toast.
        tap(add);
        assertEquals(str(R.string.txt_please_enter_title), toast());
        ((EditText) file.findViewById(R.id.tf_review_title)).setText("Handy");
        tap(add);
        assertEquals(str(R.string.txt_please_enter_description), toast());
        ((EditText) file.findViewById(R.id.tf_review_description)).setText("Quick to use.");
        ((RatingBar) file.findViewById(R.id.ratingBar)).setRating(3);
        tap(add);
        assertEquals(str(R.string.txt_your_review_has_been_submitted_and_will_be_displayed_after_admin_approval),
                dialogMessage());
        // Index 3 is the fourth row, the one this submission appended after the rows already
        // stored; approved "0" shows that it waits for approval.
        JSONObject review = table("reviews").getJSONObject(3);
        assertEquals(Arrays.asList("1", "1", "Handy", "Quick to use.", "0"),
                values(review, "user_id", "content_id", "title", "description", "approved"));
        // The rating is compared as a double with zero tolerance, so the 3 stars set on the
        // RatingBar must arrive unchanged.
        assertEquals(3.0, review.getDouble("rating"), 0);
    }

    @Test
    public void reviewsListTheApprovedOnesOrSayThereAreNone() {
        FileDetailsActivity file = openFile("1");
        tap(file.findViewById(R.id.tv_show_reviews));
        Intent reviews = opened(file, ReviewActivity.class);
        ReviewActivity list = open(ReviewActivity.class, reviews);
        // Only the two approved reviews of file 1 are listed, and their rows carry 5 and 4 stars
        // in that order.
        assertEquals(Arrays.asList("Great", "Good"), rowTexts(list, R.id.recyclerViewReview, R.id.tvReviewTitle));
        ViewGroup rows = list.findViewById(R.id.recyclerViewReview);
        assertEquals(5f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.rbReviewRating)).getRating(), 0);
        assertEquals(4f, ((RatingBar) rows.getChildAt(1).findViewById(R.id.rbReviewRating)).getRating(), 0);

        // File 4 has no approved reviews, so the reviews menu item shows a toast and starts
        // nothing.
        FileDetailsActivity none = openFile("4");
        shadowOf(none).clickMenuItem(R.id.menu_toolbar_reviews);
        assertEquals(str(R.string.txt_no_review_found), toast());
        assertNull(nextStarted(none));
    }

    @Test
    public void menuAddsAndRemovesTheBookmarkAndSharesTheLink() {
        signIn("1", "10");
        FileDetailsActivity file = openFile("4");
        Menu menu = ((Toolbar) file.findViewById(R.id.toolbar_file_details)).getMenu();
        // Which bookmark item is visible depends on the file's bookmark state, so the test waits
        // for it before clicking.
        waitUntil("Add to bookmarks", () -> menu.findItem(R.id.menu_toolbar_add_to_bookmark).isVisible());

        shadowOf(file).clickMenuItem(R.id.menu_toolbar_add_to_bookmark);
        // Both conditions are awaited together, so a menu that shows both items at once does not
        // pass.
        waitUntil("Remove from bookmarks", () -> menu.findItem(R.id.menu_toolbar_remove_from_bookmark).isVisible()
                && !menu.findItem(R.id.menu_toolbar_add_to_bookmark).isVisible());
        assertEquals("4", table("bookmarks").optJSONObject(0).optString("content_id"));
        shadowOf(file).clickMenuItem(R.id.menu_toolbar_remove_from_bookmark);
        waitUntil("Add to bookmarks again", () -> menu.findItem(R.id.menu_toolbar_add_to_bookmark).isVisible());
        // Removing the bookmark deletes its row, leaving the table empty again.
        assertEquals(0, table("bookmarks").length());

        shadowOf(file).clickMenuItem(R.id.menu_toolbar_share);
        Intent chooser = nextStarted(file);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must name
        // the file and end with the file's deep link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Chess Master") && text.endsWith(Config.FILE_DEEP_LINK_URL + "4"));
    }

    @Test
    public void reportAbuseNeedsAUserAndADescription() {
        FileDetailsActivity file = openFile("2");
        shadowOf(file).clickMenuItem(R.id.menu_toolbar_report_abuse);
        Intent report = opened(file, ReportAbuseActivity.class);
        // The report form checks for a user before it reads the description, so an empty submit by
        // a guest gets the login toast.
        tap(open(ReportAbuseActivity.class, report).findViewById(R.id.btn_send_report_abuse));
        assertEquals(str(R.string.txt_please_login_to_your_account), toast());

        ((AppController) app()).setId("1");
        // A new report screen is opened from the same intent after the id is set, so the checks
        // run with a signed-in user.
        ReportAbuseActivity abuse = open(ReportAbuseActivity.class, report);
        tap(abuse.findViewById(R.id.btn_send_report_abuse));
        assertEquals(str(R.string.txt_please_enter_report_abuse_description), toast());
        ((EditText) abuse.findViewById(R.id.tf_report_abuse)).setText("Wrong screenshots.");
        tap(abuse.findViewById(R.id.btn_send_report_abuse));
        assertEquals(str(R.string.txt_your_report_has_been_submitted_and_will_be_check_soon), dialogMessage());
        // The stored row links user 1, file 2 and the typed text.
        assertEquals(Arrays.asList("1", "2", "Wrong screenshots."),
                values(table("reports").optJSONObject(0), "user_id", "content_id", "report_abuse"));
    }

    @Test
    public void downloadAsksGuestsToLogInAndRefusesVipFilesToMembers() {
        // File 2 is for members and installs after downloading, which needs unknown sources allowed
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        tap(openFile("2").findViewById(R.id.btn_download));
        // A guest's tap ends in a dialog titled Login Required.
        assertEquals("Login Required", awaitDialog().getTitle().toString());

        signIn("1", "10");
        // File 3 is VIP-only, so a plain member is refused with a message and no request reaches
        // the DownloadManager.
        tap(openFile("3").findViewById(R.id.btn_download));
        assertEquals(str(R.string.txt_you_have_no_permission_to_download_this_file), dialogMessage());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void downloadIsCountedAndTheFinishedApkInstalls() throws Exception {
        signIn("1", "10");
        FileDetailsActivity file = openFile("4");
        Button button = file.findViewById(R.id.btn_download);
        // An older copy of the file is in Downloads: it goes, so that the new one takes its name
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Chess Master.apk");
        // The Downloads directory may not exist in the test file system, so it is created before
        // the old file is placed there.
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        tap(button);
        // The old file is gone right after the tap, before the download finishes.
        assertFalse(apk.exists());
        // The file's download counter (now 91) and a contentsDownloaded row for the user are both
        // written on the server, so the wait needs both.
        waitUntil("the download to be counted", () -> fileOnServer("4", "downloads").equals("91")
                && table("contentsDownloaded").length() == 1);
        assertEquals(Arrays.asList("1", "4", "1"),
                values(table("contentsDownloaded").optJSONObject(0), "user_id", "content_id", "count"));

        long id = finishDownload();
        // The enqueued request points at the file's apk on the server, and once the completion
        // broadcast is handled the button reads Install.
        assertEquals(Config.SERVER_URL + "downloads/chess-master-1.0.apk", shadowOf(shadowOf(downloads()).getRequest(id)).getUri().toString());
        assertEquals("Install", button.getText().toString());
        // The apk is created again because the simulated completion writes no file, and installing
        // needs the file to exist; without it the screen reports the file missing, as the guest
        // test shows.
        assertTrue(apk.createNewFile());
        tap(button);
        Intent install = nextStarted(file);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent carries a FileProvider content URI built from the file's absolute
        // path, with the package-archive MIME type.
        assertEquals(new Uri.Builder().scheme("content").authority("com.elnezo.fileprovider").path(apk.getAbsolutePath()).build(),
                install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aGuestWhoseDownloadIsGoneCanDownloadItAgain() {
        FileDetailsActivity file = openFile("1");
        Button button = file.findViewById(R.id.btn_download);
        tap(button);
        finishDownload();
        // After completion no file exists in Downloads, so the second tap reports it missing and
        // sets the button back to Download.
        tap(button);
        assertEquals("Downloaded file not found", toast());
        assertEquals(str(R.string.txt_download), button.getText().toString());
        tap(button);
        // The third tap enqueues a fresh download, giving two requests in all.
        assertEquals(2, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void aDownloadThatFinishesWhileTheUserIsAwayCanBeInstalledOnReturn() {
        signIn("1", "10");
        // An ActivityController is used instead of open, so the test can move this screen through
        // pause, stop, restart and resume itself.
        ActivityController<FileDetailsActivity> screen =
                Robolectric.buildActivity(FileDetailsActivity.class, new Intent().putExtra("fileId", "4")).setup();
        Button button = screen.get().findViewById(R.id.btn_download);
        waitUntil("the file's details", button::isEnabled);
        tap(button);
        // The screen is stopped before the completion broadcast, so the download finishes while it
        // is in the background.
        screen.pause().stop();
        finishDownload();
        screen.restart().resume();
        // On return the button reflects the finished download: it reads Install and is enabled.
        assertEquals("Install", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
