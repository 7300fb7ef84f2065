/*
 * Shows four HTML pages held by the application object, one button for each, and renders the
 * chosen page into one shared text view. Each listener keeps the page string it was given when the
 * view was built, so a later change in AppController does not reach a screen that is already open.
 */
package com.elnezo.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnezo.R;
import com.elnezo.app.AppController;

/**
 * The about, terms, privacy and advertisement pages from the settings in AppController; a button
 * for each, and the chosen page below them.
 */
public class PageFragment extends Fragment {

    private TextView tv_page_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        getActivity().setTitle(getArguments().getString("theTitle"));

        AppController settings = (AppController) getActivity().getApplication();
        // This must be set before the listeners below are made, because each listener and the
        // performClick that follows write into it.
        tv_page_content = view.findViewById(R.id.tv_page_content);
        showPage(view, R.id.btn_page_about, settings.getPage_about());
        showPage(view, R.id.btn_page_terms, settings.getPage_terms());
        showPage(view, R.id.btn_page_privacy, settings.getPage_privacy());
        showPage(view, R.id.btn_page_advertisement, settings.getPage_advertisement());
        // The about page shows first
        view.findViewById(R.id.btn_page_about).performClick();
        return view;
    }

    private void showPage(View view, int buttonId, String page) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null page clears the text instead of being parsed as HTML.
                tv_page_content.setText(page == null ? "" : Html.fromHtml(page));
            }
        });
    }
}
