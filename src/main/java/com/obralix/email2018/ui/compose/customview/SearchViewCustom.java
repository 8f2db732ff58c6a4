package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mail.emailforgmail.pro.R;

/**
 * Search bar shown in place of the toolbar: a close button and the query field. Each change of
 * the text is reported; the close button ends the search.
 */
public class SearchViewCustom extends LinearLayout {

    public interface SearchViewListener {
        void onSearchTextChanged(String text);

        void onSuggestionSelected(int position);

        void onSearchClosed(boolean isSubmitSearch);
    }

    private EditText edtSearch;
    private SearchViewListener listener;

    public SearchViewCustom(Context context) {
        this(context, null);
    }

    public SearchViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_view_custom, this, true);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                }
            }
        });
        findViewById(R.id.btn_close_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClosed(false);
                }
            }
        });
    }

    public void setItfMySearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        edtSearch.setHint(hint);
    }

    /** This bar shows no suggestion list, so there is nothing to dismiss. */
    public void setIsDissmissDropdownListSuggess(boolean dismiss) {
    }

    /** Focuses the field and shows the keyboard, or clears the focus and hides the keyboard. */
    public void setSearchEnabled(boolean enabled) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (enabled) {
            edtSearch.requestFocus();
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {
            edtSearch.clearFocus();
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }
}
