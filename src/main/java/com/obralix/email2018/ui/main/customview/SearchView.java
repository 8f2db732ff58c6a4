/*
 * A search bar that joins a text field with two condition panels and turns typing, the keyboard's
 * search action, button taps and condition changes into calls on a SearchListener. Typed text goes
 * into a PublishSubject and is debounced, so onSearch fires only once typing pauses for a second.
 * The keyboard search key and the search button report at once, through onSearchSubmit and
 * onSearchClick. Every report carries the query together with the type, unread, flagged and folder
 * values read from the panels at that moment. The listener should be set before any text or
 * condition change, since most paths call it without a null check.
 */
package com.obralix.email2018.ui.main.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.ui.compose.adapter.SuggestAccountAdapter;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * The lint warning is suppressed because the Disposable returned by subscribe is not kept.
 */
@SuppressLint("CheckResult")
public class SearchView extends RelativeLayout implements FirstConditionSearchView.FirstConditionListener, SecondConditionSearchView.ConditionListener {
    @BindView(R.id.edt_search)
    AppCompatAutoCompleteTextView mEdtSearch;
    @BindView(R.id.btn_search)
    View mBtnSearch;
    @BindView(R.id.first_condition_search)
    FirstConditionSearchView firstConditionSearch;
    @BindView(R.id.second_condition_search)
    SecondConditionSearchView secondConditionSearch;
    /**
     * Only the search button and clear paths check this for null; every other path assumes it is
     * set.
     */
    SearchListener listener;
    /**
     * Created in setupSearchDebounce and fed by the TextWatcher on every text change.
     */
    PublishSubject<String> searchSubject;

    public void setSearchType(int searchType) {
        firstConditionSearch.setSearchType(searchType);
    }

    public String getSearchString() {
        return mEdtSearch.getText().toString();
    }

    public int getSearchType() {
        return firstConditionSearch.getSearchType();
    }

    public boolean isUnreadOnly() {
        return secondConditionSearch.isUnreadOnly();
    }

    public boolean isFlaggedOnly() {
        return secondConditionSearch.isFlaggedOnly();
    }

    public String getFolder() {
        return secondConditionSearch.getFolder();
    }

    private SuggestAccountAdapter suggestionAdapter;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        initViews();
    }

    /**
     * Inflation must come before bind. setupListeners can run before setupSearchDebounce because
     * the watcher reads searchSubject only when the text changes, not when it is registered.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, this);
        ButterKnife.bind(this);
        setupListeners();
        // Building the view focuses the field and opens the keyboard right away.
        mEdtSearch.requestFocus();
        ViewUtils.showKeyboard(getContext(), mEdtSearch);
        setupSearchDebounce();
        loadFolderSuggestions();
    }

    private void loadFolderSuggestions() {
        // Each suggestion callback installs a new adapter. A threshold of 1 shows suggestions
        // after the first typed character.
        EmailLocalStore.getInstance().loadSuggestions(mailFolders -> {
            suggestionAdapter = new SuggestAccountAdapter(getContext(), mailFolders);
            mEdtSearch.setThreshold(1);
            mEdtSearch.setAdapter(suggestionAdapter);
        });
    }

    private void setupListeners() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke emits the whole current text, and the debounce below keeps only
                // the last value.
                searchSubject.onNext(mEdtSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning true consumes the search action, and other actions fall back to the default
        // handling.
        mEdtSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
                return true;
            }
            return false;
        });
        firstConditionSearch.setFirstConditionSearchListener(this);
        secondConditionSearch.setSecondConditionSearchListener(this);
    }

    private void setupSearchDebounce() {
        searchSubject = PublishSubject.create();
        // With a 1000 ms debounce, typing "a", "ab" and "abc" within a second emits only "abc",
        // one second after the last key. Debounce emits on RxJava's computation scheduler, so
        // observeOn brings the result back to the main thread before views are read.
        searchSubject
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    LogUtils2.log("SearchView accept", query);
                    notifySearch(query);
                });
    }

    private void notifySearch(String query) {
        // The condition values are read when the debounced query is emitted, not when the text was
        // typed.
        listener.onSearch(query, firstConditionSearch.getSearchType(), secondConditionSearch.isUnreadOnly(), secondConditionSearch.isFlaggedOnly(), secondConditionSearch.getFolder());
    }

    private void submitSearch() {
        listener.onSearchSubmit(mEdtSearch.getText().toString(), firstConditionSearch.getSearchType(), secondConditionSearch.isUnreadOnly(), secondConditionSearch.isFlaggedOnly(), secondConditionSearch.getFolder());
    }

    public void setText(String text) {
        mEdtSearch.setText(text);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void collapseSecondCondition() {
        setSecondConditionVisibility(false);
    }

    @Override
    public void toggleSecondCondition() {
        // Only GONE counts as hidden, so a panel that is VISIBLE or INVISIBLE is hidden by a
        // toggle.
        setSecondConditionVisibility(secondConditionSearch.getVisibility() == View.GONE);
    }

    private void setSecondConditionVisibility(boolean show) {
        if (show) {
            secondConditionSearch.setVisibility(View.VISIBLE);
            // An up arrow marks the expanded panel, and a down arrow marks it collapsed.
            firstConditionSearch.setArrowButtonDrawable(R.drawable.arrow_up);
        } else {
            secondConditionSearch.setVisibility(View.GONE);
            firstConditionSearch.setArrowButtonDrawable(R.drawable.arrow_down);
        }
    }

    @OnClick({
            R.id.btn_close,
            R.id.btn_search
    })
    public void onViewClicked(View view) {

        // This time-based guard drops repeat taps in addition to the Butter Knife debouncing on
        // the same buttons.
        if (ViewUtils.isFastClick()) {
            LogUtils2.logMessage("SearchView onViewClicked ignore because of isFastDoubleClick");
            return;
        }

        switch (view.getId()) {
            case R.id.btn_close:
                onClearClicked();
                break;
            case R.id.btn_search:
                if (listener != null) {
                    listener.onSearchClick(mEdtSearch.getText().toString(), firstConditionSearch.getSearchType(),
                            secondConditionSearch.isUnreadOnly(), secondConditionSearch.isFlaggedOnly(), secondConditionSearch.getFolder());
                }
                break;
        }
    }

    /**
     * Pressing close on "abc" clears the text, which also triggers a debounced empty search. A
     * second press on the now empty field asks the listener to close.
     */
    private void onClearClicked() {
        if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
            if (listener != null) {
                listener.onClearRequested();
            }
        } else {
            mEdtSearch.setText("");
        }
    }

    @Override
    public void onSearchTypeChanged(int search_type) {
        // These panel callbacks forward to the listener without a null check.
        listener.onSearchTypeChanged(search_type);
    }

    @Override
    public void onUnreadChanged(boolean unreadOnly) {
        listener.onUnreadChanged(unreadOnly);
    }

    @Override
    public void onFlaggedChanged(boolean flaggedOnly) {
        listener.onFlaggedChanged(flaggedOnly);
    }

    @Override
    public void onFolderChanged(String folder) {
        listener.onFolderChanged(folder);
    }

    public void setFolder(String folder) {
        secondConditionSearch.setFolder(folder);
    }

    /**
     * onSearch carries the debounced typed text, onSearchClick the search button, and
     * onSearchSubmit the keyboard's search action.
     */
    public interface SearchListener {
        void onSearch(String query, int searchType, boolean unreadOnly, boolean flaggedOnly, String folder);

        void onSearchClick(String query, int searchType, boolean unreadOnly, boolean flaggedOnly, String folder);

        void onSearchSubmit(String query, int searchType, boolean unreadOnly, boolean flaggedOnly, String folder);

        void onSearchTypeChanged(int searchType);

        void onUnreadChanged(boolean unreadOnly);

        void onFlaggedChanged(boolean flaggedOnly);

        void onClearRequested();

        void onFolderChanged(String folder);
    }
}
