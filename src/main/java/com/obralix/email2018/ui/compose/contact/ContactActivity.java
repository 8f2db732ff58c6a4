/*
 * Lets the user pick one contact and returns its display name and address to the calling screen.
 * Contacts are shown in an indexed list with a letter side bar and overlay, and, in search mode,
 * in a separate search list. On each resume the contacts are reloaded from the local store into
 * allContacts and searchResults, and fresh adapters are built. Typing filters allContacts into
 * searchResults, sorts them and pushes them to the search adapter. The empty view is switched by
 * showEmptyView and hideEmptyView, which share the emptyShown flag. Tapping a row in either list
 * sets RESULT_OK with the "to_address_full_name" and "to_address" extras, then finishes.
 */
package com.obralix.email2018.ui.compose.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.contact.core.adapter.ContactAdapter;
import com.obralix.email2018.ui.compose.contact.core.adapter.IndexedContactAdapter;
import com.obralix.email2018.ui.compose.contact.core.view.OverlayFactory;
import com.obralix.email2018.ui.compose.contact.core.view.SideBarView;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AdsUtils;
import com.obralix.email2018.util.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the search view's listener so text changes and closing of the custom search view are
 * handled here.
 */
public class ContactActivity extends BaseActivity implements SearchViewCustom.SearchViewListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.rlContact)
    RelativeLayout rlContact;
    @BindView(R.id.lst_search)
    ListView searchListView;
    @BindView(R.id.my_search_view)
    SearchViewCustom mySearchView;
    @BindView(R.id.contactlistView)
    ListView contactListView;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    @BindView(R.id.ll_empty_view_container)
    View viewEmpty;
    @BindView(R.id.fl_ads_container)
    FrameLayout emptyAds;
    /**
     * Rows of the search list; the same list object is given to searchAdapter, so it is changed in
     * place.
     */
    private List<Contact> searchResults;
    /**
     * Scratch list, created lazily on the first search and reused on each keystroke.
     */
    private List<Contact> matchedContacts;
    /**
     * Full set from the last load; each search filters from this list, never from the previous
     * results.
     */
    private List<Contact> allContacts;

    private IndexedContactAdapter contactAdapter;
    private ContactAdapter searchAdapter;
    /**
     * Stored in normalized, lower-cased form after each search.
     */
    private String lastQuery;

    /**
     * True while the empty view is visible, so show and hide act only on a real change.
     */
    private boolean emptyShown = false;
    /**
     * Created invisible and handed to the side bar; onDestroy removes it through the window
     * manager.
     */
    private TextView overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_contacts));
        contactListView = (ListView) findViewById(R.id.contactlistView);

        SideBarView sideBarView = (SideBarView) findViewById(R.id.letterSideBarView);
        overlay = (TextView) OverlayFactory.createOverlay((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), (WindowManager) getSystemService(Context.WINDOW_SERVICE));
        overlay.setVisibility(View.INVISIBLE);

        sideBarView.setListView(contactListView);
        sideBarView.setTextView(overlay);

        mySearchView.setItfMySearchViewListener(this);
        mySearchView.setHint(getString(R.string.hint_search));
        mySearchView.setIsDissmissDropdownListSuggess(true);

        // Created here so setSearchMode can read their sizes before the first load finishes.
        searchResults = new ArrayList<>();
        allContacts = new ArrayList<>();
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reads the contact from the list's adapter, so the row maps to the order shown on
                // screen.
                Contact contact = (Contact) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A null or empty display name is sent as an empty string; the address is passed
                // as it is.
                bundle.putString("to_address_full_name", (!StringUtils.isEmpty(contact.displayName) ? contact.displayName : ""));
                bundle.putString("to_address", contact.address);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Same result as a tap in the main list, so the caller cannot tell which list was used.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("to_address_full_name", (!StringUtils.isEmpty(contact.displayName) ? contact.displayName : ""));
                bundle.putString("to_address", contact.address);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Starts hidden, matching emptyShown being false.
        viewEmpty.setVisibility(View.GONE);
        showBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so contacts changed elsewhere appear when the user returns.
        EmailLocalStore.getInstance().loadContacts(new Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> contacts) {
                // Both lists get the full set, so the search list shows every contact until text
                // is typed.
                searchResults.clear();
                searchResults.addAll(contacts);

                allContacts.clear();
                allContacts.addAll(contacts);

                contactAdapter = new IndexedContactAdapter(ContactActivity.this, allContacts);
                contactListView.setAdapter(contactAdapter);

                searchAdapter = new ContactAdapter(ContactActivity.this, searchResults);
                searchListView.setAdapter(searchAdapter);

                // Here searchResults holds the same contacts as allContacts, so this reflects
                // whether any contacts exist.
                if (searchResults.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.suggess_account_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            setSearchMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between the indexed list and the search list, then re-checks emptiness against
     * whichever list becomes visible.
     */
    private void setSearchMode(boolean enableSearch) {
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout while searching.
        mToolbar.setVisibility(enableSearch ? View.INVISIBLE : View.VISIBLE);
        mySearchView.setVisibility(enableSearch ? View.VISIBLE : View.GONE);
        mySearchView.setSearchEnabled(enableSearch);
        rlContact.setVisibility(enableSearch ? View.GONE : View.VISIBLE);

        searchListView.setVisibility(enableSearch ? View.VISIBLE : View.GONE);
        if (enableSearch) {
            if (searchResults.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            if (allContacts.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }

    }

    @Override
    public void onSearchTextChanged(String strText) {
        // Does nothing when the text matches the last stored query, or before the first load has
        // created searchAdapter.
        if (StringUtils.isEqual(strText, lastQuery) || searchAdapter == null) return;
        if (matchedContacts == null) {
            matchedContacts = new ArrayList<>();
        }
        matchedContacts.clear();
        if (allContacts != null && searchResults != null) {
            // For example "Lee" becomes "lee" and matches a contact labelled "Anna Lee", whose
            // normalized label is "anna lee".
            String query = StringUtils.normalize(strText.toLowerCase());
            for (int i = 0; i < allContacts.size(); i++) {
                // The name and address are normalized again for every contact on each keystroke.
                String name = StringUtils.normalize(allContacts.get(i).getDisplayLabel().toLowerCase());
                String email = StringUtils.normalize(allContacts.get(i).address.toLowerCase());
                if (name.contains(query) || email.contains(query)) {
                    matchedContacts.add(allContacts.get(i));
                }
            }

            // Copied into searchResults, so later reuse of the scratch list does not touch the
            // shown rows.
            searchResults.clear();
            searchResults.addAll(matchedContacts);
            sortContacts();
            searchAdapter.updateContacts(searchResults);
            lastQuery = query;

            if (searchResults.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onSuggestionSelected(int i) {

    }

    @Override
    public void onSearchClosed(boolean isSubmitSearch) {
        // Closing the search returns to the indexed list and its own empty check.
        setSearchMode(false);
    }

    /**
     * Sorts searchResults in place by display label, ignoring case, so "alice" comes before "Bob".
     */
    private void sortContacts() {
        Collections.sort(searchResults, new Comparator<Contact>() {
            public int compare(Contact o1, Contact o2) {
                return (o1.getDisplayLabel().compareToIgnoreCase(o2.getDisplayLabel()));
            }
        });
    }

    public void showBannerAd() {
        // The banner is requested only when isPasscodeEnabled() returns true.
        if (isPasscodeEnabled()) {
            // Posting to the main thread defers the ad call until the current work, such as
            // onCreate, has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(ContactActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The overlay is a window of its own, added in onCreate.
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        // The overlay is removed before the base class tears down the activity.
        super.onDestroy();
    }

    /**
     * The ad in the empty view is requested on each change from hidden to visible.
     */
    public void showEmptyView() {
        if (emptyShown) {
            return;
        }
        emptyShown = true;
        viewEmpty.setVisibility(View.VISIBLE);
        AdsUtils.showBannerAd(emptyAds);
    }

    /**
     * Only hides the container; the ad already loaded in it is left in place.
     */
    public void hideEmptyView() {
        if (!emptyShown) {
            return;
        }
        emptyShown = false;
        viewEmpty.setVisibility(View.GONE);
    }
}
