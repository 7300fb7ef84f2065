/*
 * Exercises MainActivity's bottom tabs and toolbar menu through AppHarness. It checks the rows
 * each tab lists, which detail screen a row starts, and what each menu item swaps in: the login
 * and register forms, search, bookmarks, account, pages and settings. Helpers read row titles from
 * recyclerViewList, tap its first row, switch tabs and click menu items. Several screens are
 * swapped into the same activity, so tests wait for a view unique to the new screen before using
 * it.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.elnezo.activity.FileDetailsActivity;
import com.elnezo.activity.LoginAfterActivity;
import com.elnezo.activity.MainActivity;
import com.elnezo.activity.PostDetailsActivity;
import com.elnezo.activity.RegisterAfterActivity;
import com.elnezo.app.AppController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs and toolbar menu, and the screens they show. */
public class MainScreensTest extends AppHarness {

    private List<String> listTitles(MainActivity main) {
        // The tabs, the search results and the bookmarks share the recyclerViewList id, so one
        // helper reads titles on any of them.
        return rowTexts(main, R.id.recyclerViewList, R.id.tvContentTitle);
    }

    private void tapFirstRow(MainActivity main) {
        // The titles are read first and the result is dropped, so whatever rowTexts does to the
        // list happens before the first child is tapped.
        listTitles(main);
        tap(((ViewGroup) main.findViewById(R.id.recyclerViewList)).getChildAt(0));
    }

    /**
     * setSelectedItemId runs the navigation view's selection handling, as a tap on the tab would.
     */
    private void selectTab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(itemId);
    }

    private void chooseMenu(MainActivity main, int itemId) {
        // clickMenuItem delivers the item to the activity's options-item handling as if it were
        // chosen from the toolbar.
        shadowOf(main).clickMenuItem(itemId);
    }

    @Test
    public void tabsListTheirContentAndRowsOpenTheirDetails() {
        MainActivity main = startApp();
        // The top row is Weather Now, which the fileId check below identifies as file 3.
        assertEquals(Arrays.asList("Weather Now", "Notes", "Photo Editor"), listTitles(main));
        tapFirstRow(main);
        Intent fileDetails = nextStarted(main);
        assertEquals(FileDetailsActivity.class.getName(), fileDetails.getComponent().getClassName());
        assertEquals("3", fileDetails.getStringExtra("fileId"));

        selectTab(main, R.id.navigation_games);
        // A tab's content loads after it is selected, so the check repeats until the games list
        // matches.
        waitUntil("the games", () -> listTitles(main).equals(Arrays.asList("Space Racer", "Chess Master")));

        selectTab(main, R.id.navigation_blog);
        waitUntil("the posts", () -> listTitles(main).contains("Getting Started with Photo Tools"));
        // The blog tab holds three posts, and its first row opens post 3.
        assertEquals(3, listTitles(main).size());
        tapFirstRow(main);
        Intent postDetails = nextStarted(main);
        assertEquals(PostDetailsActivity.class.getName(), postDetails.getComponent().getClassName());
        assertEquals("3", postDetails.getStringExtra("postId"));
    }

    @Test
    public void menuOffersSignInUntilAUserIsLoaded() {
        MainActivity main = startApp();
        // A PopupMenu supplies a detached Menu, so the activity's own create and prepare callbacks
        // can be called directly and their visibility choices read back.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_toolbar_login).isVisible());
        assertTrue(menu.findItem(R.id.menu_toolbar_register).isVisible());
        assertFalse(menu.findItem(R.id.menu_toolbar_account).isVisible());
        assertFalse(menu.findItem(R.id.menu_toolbar_bookmarks).isVisible());

        ((AppController) app()).setId("1");
        // Only prepare is called again: the items already exist, and prepare works out their
        // visibility again now that the user id is set.
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_toolbar_login).isVisible());
        assertTrue(menu.findItem(R.id.menu_toolbar_account).isVisible());
        assertTrue(menu.findItem(R.id.menu_toolbar_bookmarks).isVisible());
    }

    @Test
    public void loginAndRegisterLeadToTheirForms() {
        MainActivity main = startApp();
        chooseMenu(main, R.id.menu_toolbar_login);
        waitUntil("the login screen", () -> main.findViewById(R.id.btn_open_form) != null);
        tap(main.findViewById(R.id.btn_open_form));
        assertEquals(LoginAfterActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        chooseMenu(main, R.id.menu_toolbar_register);
        // Both forms use the btn_open_form id, so the view already exists from the login screen;
        // the wait checks the button text to be sure the register screen has replaced it.
        waitUntil("the register screen", () -> app().getString(R.string.txt_register)
                .equals(((Button) main.findViewById(R.id.btn_open_form)).getText().toString()));
        tap(main.findViewById(R.id.btn_open_form));
        assertEquals(RegisterAfterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void searchFindsAnAppAndRefusesAnEmptyKeyword() {
        MainActivity main = startApp();
        chooseMenu(main, R.id.menu_toolbar_search);
        waitUntil("the search screen", () -> main.findViewById(R.id.btn_search) != null);
        tap(main.findViewById(R.id.btn_search));
        // An empty keyword stops the search with a toast.
        assertEquals(app().getString(R.string.txt_please_enter_a_keyword), ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.tf_search_keyword)).setText("chess");
        tap(main.findViewById(R.id.btn_search));
        // The keyword "chess" narrows the results to the one matching game.
        assertEquals(Arrays.asList("Chess Master"), listTitles(main));

        // Back returns to the search screen, and Back there asks to leave the app
        main.onBackPressed();
        waitUntil("the search screen again", () -> main.findViewById(R.id.btn_search) != null);
        main.onBackPressed();
        // The exit prompt is read as the latest dialog shown.
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.txt_exit), shadowOf(exit).getTitle().toString());
    }

    @Test
    public void aBookmarkAddedOnAFileShowsUnderBookmarks() {
        signIn("1", "10");
        MainActivity main = startApp();
        // MainActivity is started first so the bookmarks list can be checked on it after the file
        // screen has saved the bookmark.
        FileDetailsActivity file = open(FileDetailsActivity.class, new Intent().putExtra("fileId", "4"));
        Menu menu = ((Toolbar) file.findViewById(R.id.toolbar_file_details)).getMenu();
        waitUntil("the bookmark status", () -> menu.findItem(R.id.menu_toolbar_add_to_bookmark).isVisible());
        shadowOf(file).clickMenuItem(R.id.menu_toolbar_add_to_bookmark);
        // The wait ends on the success toast, after which the bookmark is expected in the
        // bookmarks list.
        waitUntil("the bookmark", () -> app().getString(R.string.txt_successfully_added_to_the_bookmarked).equals(ShadowToast.getTextOfLatestToast()));

        chooseMenu(main, R.id.menu_toolbar_bookmarks);
        assertEquals(Arrays.asList("Chess Master"), listTitles(main));
    }

    @Test
    public void accountShowsTheUserAndLeadsToANewPicture() {
        signIn("1", "10");
        MainActivity main = startApp();
        // The test waits for the AppController to hold a user id after sign-in before it opens the
        // account screen.
        waitUntil("the user's details", () -> ((AppController) app()).getId() != null);
        chooseMenu(main, R.id.menu_toolbar_account);
        waitUntil("the account screen", () -> main.findViewById(R.id.tv_account_email) != null);
        assertEquals("user@example.com", ((TextView) main.findViewById(R.id.tv_account_email)).getText().toString());
        assertEquals("Alex Smith", ((TextView) main.findViewById(R.id.tv_account_name)).getText().toString());
        tap(main.findViewById(R.id.btn_edit_profile_image));
        assertEquals("com.elnezo.activity.EditProfileImageActivity", nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void pagesShowTheServerPages() throws Exception {
        MainActivity main = startApp();
        chooseMenu(main, R.id.menu_toolbar_pages);
        waitUntil("the pages screen", () -> main.findViewById(R.id.tv_page_content) != null);
        TextView content = main.findViewById(R.id.tv_page_content);
        tap(main.findViewById(R.id.btn_page_terms));
        // The expected text is the server's own settings value, rendered through Html.fromHtml and
        // reduced to plain text, the form the TextView is compared in.
        String terms = server.db().getJSONArray("settings").getJSONObject(0).getString("page_terms");
        assertEquals(android.text.Html.fromHtml(terms).toString(), content.getText().toString());
    }

    @Test
    public void textSizeChosenInSettingsReachesThePostScreen() {
        MainActivity main = startApp();
        chooseMenu(main, R.id.menu_toolbar_settings);
        waitUntil("the settings screen", () -> main.findViewById(R.id.rg_text_size) != null);
        RadioGroup sizes = main.findViewById(R.id.rg_text_size);
        // The size buttons are found by label rather than by position, and only the one reading 20
        // is tapped.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            RadioButton size = (RadioButton) sizes.getChildAt(i);
            if (size.getText().toString().equals("20")) {
                tap(size);
            }
        }
        PostDetailsActivity post = open(PostDetailsActivity.class, new Intent().putExtra("postId", "1"));
        // A newly opened post screen takes the chosen size as its WebView's default font size.
        assertEquals(20, ((WebView) post.findViewById(R.id.webViewPostContents)).getSettings().getDefaultFontSize());

        // The language choice is there because the server's switch_language is "1"
        RadioGroup languages = main.findViewById(R.id.rg_language);
        // The second language button (index 1) stores rtl as lang_direction in the USER_SHARED
        // preferences.
        tap(languages.getChildAt(1));
        assertEquals("rtl", app().getSharedPreferences("USER_SHARED", 0).getString("lang_direction", null));
    }
}
