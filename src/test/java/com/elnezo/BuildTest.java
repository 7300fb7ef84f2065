/*
 * Runs two smoke checks against the app context from AppHarness: the generated view-binding
 * classes inflate their layouts and expose the expected root and field views, and each listed
 * Activity opens through the harness with one shared set of extras and gets a window decor view.
 */
package com.elnezo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.elnezo.activity.CommentActivity;
import com.elnezo.activity.EditProfileImageActivity;
import com.elnezo.activity.FileDetailsActivity;
import com.elnezo.activity.ImageGalleryActivity;
import com.elnezo.activity.LoginAfterActivity;
import com.elnezo.activity.MainActivity;
import com.elnezo.activity.PostDetailsActivity;
import com.elnezo.activity.RegisterAfterActivity;
import com.elnezo.activity.ReportAbuseActivity;
import com.elnezo.activity.ReviewActivity;
import com.elnezo.activity.SplashActivity;
import com.elnezo.app.AppController;
import com.elnezo.databinding.ActivityFileDetailsBinding;
import com.elnezo.databinding.ActivityImageGalleryBinding;
import com.elnezo.databinding.ActivityLoginAfterBinding;

import org.junit.Test;

/** The layouts satisfy the binding classes, and every screen opens with its views and resources. */
public class BuildTest extends AppHarness {

    @Test
    public void bindingsInflateTheirLayouts() {
        // The inflater comes from the application context, and the one-argument inflate overload
        // builds each binding's view tree with no parent.
        LayoutInflater inflater = LayoutInflater.from(app());
        ActivityFileDetailsBinding fileDetails = ActivityFileDetailsBinding.inflate(inflater);
        // assertSame checks identity, so the root must be the very view bound to the container
        // field, which makes that view the layout's top element.
        assertSame(fileDetails.getRoot(), fileDetails.fileDetailsActivityCoordinatorLayoutContainer);
        ActivityImageGalleryBinding imageGallery = ActivityImageGalleryBinding.inflate(inflater);
        assertSame(imageGallery.getRoot(), imageGallery.main);
        assertNotNull(ActivityLoginAfterBinding.inflate(inflater).tfEmailAfter);
    }

    @Test
    public void everyActivityOpens() {
        ((AppController) app()).setId("1");
        Class<?>[] screens = {SplashActivity.class, MainActivity.class, FileDetailsActivity.class,
                PostDetailsActivity.class, ImageGalleryActivity.class, ReviewActivity.class, CommentActivity.class,
                ReportAbuseActivity.class, LoginAfterActivity.class, RegisterAfterActivity.class,
                EditProfileImageActivity.class};
        // One intent carries every extra the listed screens read, and a screen ignores keys it
        // does not use; the user id is set just before, so the screens open with a user present.
        Intent extras = new Intent().putExtra("fileId", "1").putExtra("postId", "1").putExtra("contentId", "1")
                .putExtra("imgImage", "gallery1.png").putExtra("theTitle", "Photo Editor");
        for (Class<?> screen : screens) {
            // Each screen gets its own copy of the extras intent, so nothing one activity does to
            // its intent reaches the next one; asSubclass throws ClassCastException if an entry is
            // not an Activity.
            Activity activity = open(screen.asSubclass(Activity.class), new Intent(extras));
            // The simple class name is the assertion message, so a failure names the screen that
            // did not open.
            assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
    }
}
