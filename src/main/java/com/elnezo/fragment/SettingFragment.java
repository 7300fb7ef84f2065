/*
 * Builds radio button groups from string arrays: one for the text size and, only when the
 * application's switch_language is "1", one for the language; otherwise the language group is
 * hidden. Each check is saved at once to the "USER_SHARED" preferences, and choosing a language
 * also stores whether it lays out right to left. The stored value decides which button starts
 * ticked, falling back to "16" for the size and Config.LOCALE for the language.
 */
package com.elnezo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.util.Locale;

/**
 * The text size of the details screens ("text_size") and, when the server's switch_language is
 * "1", the language that SplashActivity applies at the next start ("lang_locale",
 * "lang_direction"), all in the "USER_SHARED" preferences.
 */
public class SettingFragment extends Fragment {

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        getActivity().setTitle(getArguments().getString("theTitle"));
        prefs = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);

        // The same array gives both labels and stored values, so each size is saved exactly as it
        // is shown.
        String[] textSizes = getResources().getStringArray(R.array.text_sizes);
        fillChoices(view.findViewById(R.id.rg_text_size), textSizes, textSizes,
                prefs.getString("text_size", String.valueOf(16)), "text_size");

        View languageGroup = view.findViewById(R.id.ll_language);
        if ("1".equals(((AppController) getActivity().getApplication()).getSwitch_language())) {
            fillChoices(view.findViewById(R.id.rg_language), getResources().getStringArray(R.array.language_names),
                    getResources().getStringArray(R.array.language_codes),
                    prefs.getString("lang_locale", Config.LOCALE), "lang_locale");
        } else {
            languageGroup.setVisibility(View.GONE);
        }
        return view;
    }

    /** One radio button a choice; checking one stores its value under the key. */
    private void fillChoices(RadioGroup group, String[] labels, String[] values, String current, String key) {
        // Labels and values are paired by index, so labels must be at least as long as values.
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            RadioButton button = new RadioButton(getActivity());
            button.setText(labels[i]);
            group.addView(button);
            // The stored choice is ticked before the listener is attached, so ticking it does not
            // save it again. When the user picks another button, the RadioGroup unchecks the old
            // one, and the checked test below ignores that uncheck.
            button.setChecked(value.equals(current));
            button.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    save(key, value);
                }
            });
        }
    }

    private void save(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit().putString(key, value);
        if (key.equals("lang_locale")) {
            // Example: "ar" gives a right-to-left layout and stores "rtl", while "en" stores
            // "ltr".
            boolean rtl = TextUtils.getLayoutDirectionFromLocale(new Locale(value)) == View.LAYOUT_DIRECTION_RTL;
            editor.putString("lang_direction", rtl ? "rtl" : "ltr");
            Toast.makeText(getActivity(), R.string.txt_language_applies_at_next_start, Toast.LENGTH_LONG).show();
        }
        // apply writes in the background. SplashActivity reads these keys only at the next start,
        // which is why the toast above is shown.
        editor.apply();
    }
}
