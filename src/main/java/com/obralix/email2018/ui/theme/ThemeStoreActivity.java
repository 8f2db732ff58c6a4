/*
 * Shows every theme in a three-column grid, lets the user toggle one, and stores the choice when
 * Done is pressed. Selection lives only on the Pagination objects in the list shared with the
 * adapter: a tap clears every other theme and flips the tapped one, so tapping the selected theme
 * again deselects it. Done saves the index, or -1 when the last tapped theme ended deselected,
 * only if a theme was tapped in this session, and then finishes.
 */
package com.obralix.email2018.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Pagination;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.AdsHelper;

import java.util.ArrayList;

public class ThemeStoreActivity extends BaseActivity implements ThemeAdapter.ThemeSelectListener {
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.rv_theme) RecyclerView rvTheme;
    @BindView(R.id.view_banner_ads_bottom) FrameLayout viewBannerAds;

    private ThemeAdapter adapter;
    private ArrayList<Pagination> themes;
    private Pagination selectedTheme;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.title_themes));

        setupRecyclerView();
        showBannerAds();
        setupExtras();
    }

    private void showBannerAds() {
        // The banner is requested only when isPasscodeEnabled returns true. Posting delays the
        // request until after onCreate has returned.
        if (isPasscodeEnabled()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(ThemeStoreActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.theme_store_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            Intent intent = new Intent();
            if (selectedTheme != null) {
                // Example: tapping the fourth theme once saves 3, and tapping it twice saves -1.
                // themes.indexOf searches the same list the adapter shows.
                ThemeManager.saveThemeIndex(selectedTheme.isSelected() ? themes.indexOf(selectedTheme) : -1);
                // Without a tap no result is set, so the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK, intent);
            }
            // The flag is set to true before finish, whether or not a theme was saved.
            PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThemeSelected(Pagination theme) {
        selectedTheme = theme;
        for (Pagination p : themes) {
            // Compares references, so only the exact tapped object keeps its flag before being
            // flipped below.
            if (p != selectedTheme) p.setSelected(false);
        }
        selectedTheme.setSelected(!selectedTheme.isSelected());
        // A full refresh is needed because the previously selected item, anywhere in the grid,
        // must also hide its cover.
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        rvTheme.setNestedScrollingEnabled(true);
        // The list arrives with the stored theme already marked, so the grid opens showing the
        // current choice.
        themes = ThemeManager.getThemes();
        adapter = new ThemeAdapter(this, themes);
        adapter.setListener(this);
        rvTheme.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvTheme.setLayoutManager(layoutManager);
    }

    private void setupExtras() {
    }
}
