/*
 * Drives the sign-up, sign-in, signed-in start-up and profile picture screens under Robolectric,
 * against the StubServer that AppHarness starts for each test. A form check is tested by tapping
 * submit while a field is still empty or wrong and comparing the latest toast, then filling that
 * field and tapping again. Server results are awaited with waitUntil until a toast, the button
 * state, a started activity or the server database shows the change.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnezo.activity.EditProfileImageActivity;
import com.elnezo.activity.LoginAfterActivity;
import com.elnezo.activity.MainActivity;
import com.elnezo.activity.PostDetailsActivity;
import com.elnezo.activity.RegisterAfterActivity;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.app.ImagePickerUtil;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in, the signed-in state and the profile picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest extends AppHarness {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the button once before each field is filled and checks the toast each time: every
     * step is {the message the tap shows, then the field, then the text typed into it}.
     */
    private static void checkInOrder(Activity activity, int buttonId, Object[][] steps) {
        // Steps must follow the form's own order of checks, because each tap reports only the
        // first field that still fails. A step may name a field that is already filled, to replace
        // a bad value with a good one.
        for (Object[] step : steps) {
            tap(activity.findViewById(buttonId));
            assertEquals(activity.getString((Integer) step[0]), ShadowToast.getTextOfLatestToast());
            type(activity, (Integer) step[1], (String) step[2]);
        }
    }

    @Test
    public void signUpChecksEachFieldThenLeadsToSignIn() throws Exception {
        RegisterAfterActivity register = open(RegisterAfterActivity.class, new Intent());
        int button = R.id.btn_registerAfter;
        checkInOrder(register, button, new Object[][] {
                {R.string.txt_please_enter_your_first_name, R.id.tf_first_nameAfterR, "Ann"},
                {R.string.txt_please_enter_your_last_name, R.id.tf_last_nameAfterR, "Lee"},
                {R.string.txt_please_enter_your_mobile_number, R.id.tf_mobileAfterR, "5550199"},
                {R.string.txt_please_enter_your_email_address, R.id.tf_emailAfterR, "ann@"},
                {R.string.txt_please_enter_a_valid_email_address, R.id.tf_emailAfterR, "user@example.com"},
                {R.string.txt_please_enter_your_password, R.id.tf_passwordAfterR, "12345"},
                {R.string.txt_your_password_should_be_at_least_6_characters, R.id.tf_passwordAfterR, "123456"}});
        // With every field valid, the terms box is the only check left.
        tap(register.findViewById(button));
        assertEquals(register.getString(R.string.txt_please_check_the_terms_of_service), ShadowToast.getTextOfLatestToast());

        // A taken email shows the server's answer and keeps the form
        ((CheckBox) register.findViewById(R.id.cb_termsAfter)).setChecked(true);
        // The server refuses the email entered above as already registered, and the null from
        // nextStarted shows the form stayed open.
        tap(register.findViewById(button));
        waitUntil("the server's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered"));
        assertNull(nextStarted(register));

        // Changing only the email lets the same form succeed, and the new user is then the last
        // entry in the server's users array.
        type(register, R.id.tf_emailAfterR, "ann@example.com");
        tap(register.findViewById(button));
        waitUntil("the sign-in screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(LoginAfterActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        JSONArray users = server.db().getJSONArray("users");
        assertEquals("ann@example.com", users.getJSONObject(users.length() - 1).getString("email"));
    }

    @Test
    public void signInStoresTheUserAndReportsTheDevice() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginAfterActivity login = open(LoginAfterActivity.class, new Intent());
        // "short" has five characters, one below the six-character minimum, so the length message
        // appears before a wrong password is typed.
        checkInOrder(login, R.id.btn_loginAfter, new Object[][] {
                {R.string.txt_please_enter_your_email_address, R.id.tf_emailAfter, "user@"},
                {R.string.txt_please_enter_a_valid_email_address, R.id.tf_emailAfter, "user@example.com"},
                {R.string.txt_please_enter_your_password, R.id.tf_passwordAfter, "short"},
                {R.string.txt_your_password_should_be_at_least_6_characters, R.id.tf_passwordAfter, "wrong-password"}});

        // A wrong password leaves the user on the form with the button back
        Button loginButton = login.findViewById(R.id.btn_loginAfter);
        tap(loginButton);
        // The button coming back enabled marks that the refusal was handled, and its label must
        // then read the login text again.
        waitUntil("the refusal", () -> loginButton.isEnabled());
        assertEquals(login.getString(R.string.txt_login), loginButton.getText().toString());
        assertNull(nextStarted(login));

        // With the right password, user id "1" and role "10" are stored as strings in USER_SHARED.
        type(login, R.id.tf_passwordAfter, "secret1");
        tap(loginButton);
        waitUntil("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SharedPreferences prefs = app().getSharedPreferences("USER_SHARED", 0);
        assertEquals("1", prefs.getString("user_id", null));
        assertEquals("10", prefs.getString("user_role_id", null));
        // The device report is a separate request that can finish after MainActivity starts, so it
        // is awaited on its own.
        waitUntil("the device report", () -> server.db().optJSONArray("devices").length() == 1);
        assertEquals("1", server.db().getJSONArray("devices").getJSONObject(0).getString("user_id"));
    }

    @Test
    public void aSignedInUserIsLoadedAndFillsTheCommentForm() {
        // Writes the signed-in preferences directly and then starts from the splash screen.
        signIn("1", "10");
        startApp();
        AppController controller = (AppController) app();
        // The application object is filled from the server after start-up, so its id is polled
        // instead of read at once.
        waitUntil("the user's details", () -> "1".equals(controller.getId()));
        assertEquals("USD", controller.getWallet_title());

        PostDetailsActivity post = open(PostDetailsActivity.class, new Intent().putExtra("postId", "1"));
        assertEquals("Alex Smith", ((TextView) post.findViewById(R.id.tf_author_name)).getText().toString());
        assertEquals("user@example.com", ((TextView) post.findViewById(R.id.tf_author_email)).getText().toString());
    }

    @Test
    public void profilePictureIsPickedScaledAndUploaded() throws Exception {
        AppController controller = (AppController) app();
        // The old picture name does not end in ".jpeg", so the wait below can tell when the upload
        // has replaced it.
        controller.setId("1");
        controller.setImage("user1.png");
        EditProfileImageActivity edit = open(EditProfileImageActivity.class, new Intent());
        // Opening the screen starts the image picker at once, and its intent is kept so it can be
        // answered below.
        Intent picker = nextStarted(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        tap(edit.findViewById(R.id.btn_edit));
        assertEquals(edit.getString(R.string.txt_please_select_an_image), ShadowToast.getTextOfLatestToast());

        // Under Robolectric the picked picture is a 100 x 100 bitmap
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        tap(edit.findViewById(R.id.btn_edit));
        waitUntil("the upload", () -> controller.getImage().endsWith(".jpeg"));
        JSONObject user = server.db().getJSONArray("users").getJSONObject(0);
        assertEquals(controller.getImage(), user.getString("image"));
        // The uploaded file is fetched back from the profile image URL. It keeps its 100-pixel
        // width because it is already smaller than the 600-pixel limit.
        try (InputStream in = new URL(Config.PROFILE_IMAGE_URL + controller.getImage()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(100, uploaded.getWidth());
        }
        assertTrue(nextStarted(edit).getComponent().getClassName().endsWith("MainActivity"));

        // A larger picture is scaled down so its longer side is 600 px
        byte[] jpeg = Base64.decode(ImagePickerUtil.getStringImage(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), 600), Base64.DEFAULT);
        Bitmap scaled = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(600, scaled.getWidth());
        assertEquals(400, scaled.getHeight());
    }
}
