// The host's part of the start command: Robolectric stands in for the phone. It starts the
// stand-in server, opens the launcher activity, follows the app to MainActivity, saves a PNG of
// each screen it shows (the tabs and the guest's menu items too) under target/screens/ and prints
// the texts on them.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnezo.AppHarness;
import com.elnezo.R;
import com.elnezo.activity.MainActivity;
import com.elnezo.activity.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash screen to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        show("1-splash", splash);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup list = main.findViewById(R.id.recyclerViewList);
        waitUntil("the apps list", () -> list != null && list.getChildCount() > 0);
        show("2-main", main);

        // Each tab, then each menu item open to a guest
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        int shot = 3;
        for (int tab : new int[] {R.id.navigation_games, R.id.navigation_blog}) {
            tabs.setSelectedItemId(tab);
            show(shot++ + "-" + main.getResources().getResourceEntryName(tab), main);
        }
        for (int item : new int[] {R.id.menu_toolbar_login, R.id.menu_toolbar_register, R.id.menu_toolbar_pages,
                R.id.menu_toolbar_settings, R.id.menu_toolbar_search}) {
            shadowOf(main).clickMenuItem(item);
            show(shot++ + "-" + main.getResources().getResourceEntryName(item), main);
        }
    }

    /** Lets the screen's requests and pictures arrive, then saves it and prints its texts. */
    private static void show(String name, Activity activity) throws IOException {
        long until = System.currentTimeMillis() + 1000;
        waitUntil("the screen's data", () -> System.currentTimeMillis() > until);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
