package com.elnezo.app;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's addresses and the app's language defaults. Every URL is built from SERVER_URL,
 * which the "elnezo.server" setting (a system property) points at the catalogue server.
 */
public class Config {

    public static final String SERVER_URL = System.getProperty("elnezo.server", "http://localhost:8080/");
    public static final String API_URL = SERVER_URL + "api/";

    // Settings, version and user
    public static final String GET_ALL_SETTINGS = API_URL + "get_all_settings";
    public static final String GET_ADMOB_CONFIGURATION = API_URL + "get_admob_configuration";
    public static final String GET_LATEST_VERSION = API_URL + "get_latest_version";
    public static final String GET_USER_DETAILS = API_URL + "get_user_details";
    public static final String PERFORM_LOGIN = API_URL + "perform_login";
    public static final String PERFORM_REGISTER = API_URL + "perform_register";
    public static final String PERFORM_ADD_DEVICE_INFO = API_URL + "perform_add_device_info";
    public static final String PERFORM_EDIT_PROFILE_IMAGE = API_URL + "perform_edit_profile_image";

    // Files (apps and games)
    public static final String GET_FILES = API_URL + "get_files";
    public static final String GET_ONE_FILE = API_URL + "get_one_file";
    public static final String VIEWS_PLUS_ONE = API_URL + "views_plus_one";
    public static final String DOWNLOADS_PLUS_ONE = API_URL + "downloads_plus_one";
    public static final String INSERT_OR_UPDATE_CONTENTS_DOWNLOADED = API_URL + "insert_or_update_contents_downloaded";
    public static final String GET_IMAGE_GALLERY = API_URL + "get_image_gallery";
    public static final String GET_ADS = API_URL + "get_ads";
    public static final String ADD_REVIEW = API_URL + "add_review";
    public static final String GET_REVIEWS = API_URL + "get_reviews";
    public static final String SEND_REPORT_ABUSE = API_URL + "send_report_abuse";
    public static final String BOOKMARK_STATUS = API_URL + "bookmark_status";
    public static final String ADD_TO_BOOKMARK = API_URL + "add_to_bookmark";
    public static final String REMOVE_FROM_BOOKMARK = API_URL + "remove_from_bookmark";
    public static final String GET_BOOKMARKS = API_URL + "get_bookmarks";

    // Blog posts
    public static final String GET_POSTS = API_URL + "get_posts";
    public static final String GET_POST_DETAILS = API_URL + "get_post_details";
    public static final String ADD_COMMENT = API_URL + "add_comment";
    public static final String GET_COMMENTS = API_URL + "get_comments";

    // Images, each followed by the image's file name
    public static final String FILE_IMAGE_URL = SERVER_URL + "images/files/";
    public static final String POST_IMAGE_URL = SERVER_URL + "images/posts/";
    public static final String PROFILE_IMAGE_URL = SERVER_URL + "images/profiles/";
    public static final String IMAGE_GALLERY_URL = SERVER_URL + "images/gallery/";
    public static final String AD_IMAGE_URL = SERVER_URL + "images/ads/";

    // Links that open a file or a post in the app, each followed by its id
    public static final String FILE_DEEP_LINK_URL = SERVER_URL + "file?id=";
    public static final String POST_DEEP_LINK_URL = SERVER_URL + "post?id=";

    public static final String LOCALE = "en";
    public static final String DIRECTION = "ltr";
    public static final boolean CHECK_VERSION = true;

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void changeLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A server date ("2024-05-01 10:00:00") as the time passed since then, such as "2 days ago";
     * a date that does not parse comes back as it is.
     */
    public static String timeAgo(String date, Context context) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date;
        }
        return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A server date as a readable day, such as "1 May 2024"; a date that does not parse comes back
     * as it is.
     */
    public static String humanDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(parsed);
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
