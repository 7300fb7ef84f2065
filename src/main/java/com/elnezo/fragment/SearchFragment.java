/*
 * Reads a keyword from a text field and, when it is not blank, opens a ResultFragment in place of
 * this screen. The arguments ask for a search over all files: file type "allFiles", category type
 * "0" and the GET_FILES URL. The transaction is added to the back stack, so Back returns to the
 * search form.
 */
package com.elnezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.app.Config;

/**
 * A keyword field and a button; the matching apps and games open in ResultFragment.
 */
public class SearchFragment extends Fragment {

    private TextInputEditText tf_search_keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        getActivity().setTitle(getArguments().getString("theTitle"));

        tf_search_keyword = view.findViewById(R.id.tf_search_keyword);
        MaterialButton btn_search = view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        return view;
    }

    private void startSearch() {
        // Trimmed, so a keyword of only spaces counts as empty. Example: "  chess " is sent as
        // "chess", and the title becomes the search label followed by ": chess".
        String keyword = tf_search_keyword.getText().toString().trim();
        if (keyword.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.txt_please_enter_a_keyword), Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("theTitle", getString(R.string.txt_search) + ": " + keyword);
        bundle.putString("theFileType", "allFiles");
        // Uses the singular "theKeyword" key, which ResultFragment.readArguments reads, not the
        // tabs' "theKeywords".
        bundle.putString("theTypeId", "0");
        bundle.putString("theURL", Config.GET_FILES);
        bundle.putString("theKeyword", keyword);
        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // Replaces whatever fills the host activity's main container, so the host's layout must
        // contain that container id.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainActivityRelativeLayoutContainer, resultFragment)
                .addToBackStack(null)
                .commit();
    }
}
