/*
 * Main-screen toolbar holding a title, an optional second title line, and back, filter and search
 * buttons. Back goes straight to the hosting MainActivity's onBackPressed, while filter and search
 * taps are forwarded to the ToolbarListener set by setToolBarListener. setFilterType reuses the
 * second title line to show the active filter.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.ui.customview.BaseLayout;
import com.obralix.email2018.ui.main.MainActivity;

public class MainToolbar extends BaseLayout {


  @BindView(R.id.btn_back)
  ImageButton btnBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_title_2)
  TextView tvTitle2;
  @BindView(R.id.lnl_title)
  LinearLayout lnlTitle;
  @BindView(R.id.btn_filter)
  ImageButton btnFilter;
  @BindView(R.id.btn_search)
  ImageButton btnSearch;
  @BindView(R.id.tool_bar_container)
  Toolbar toolBar;

  /**
   * Cast from getContext() in setupViews rather than in the constructors, so the toolbar must be
   * hosted by MainActivity.
   */
  private MainActivity activity;
  /**
   * Must be set before any filter or search tap, because onViewClicked calls it without a null
   * check.
   */
  private ToolbarListener toolbarListener;

  public MainToolbar(Context context) {
    super(context);
  }

  public MainToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void setupViews() {
    activity = (MainActivity) getContext();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.tool_bar_main;
  }

  public void setTitle(String title) {
    tvTitle.setText(title);
  }

  public void setSecondTitle(String secondTitle) {
    tvTitle2.setText(secondTitle);
    // Hidden for both null and empty text, since TextUtils.isEmpty treats the two alike.
    tvTitle2.setVisibility(TextUtils.isEmpty(secondTitle) ? GONE : VISIBLE);
  }

  public void setFilterType(FilterType filterType) {
    // Hidden for FilterType ALL
    tvTitle2.setVisibility(filterType == FilterType.ALL ? GONE : VISIBLE);

    // For ALL the line is hidden but keeps its previous text; each other value sets the matching
    // string resource.
    switch (filterType) {
      case ALL:
        break;
      case UN_READ:
        tvTitle2.setText(R.string.unread_mail);
        break;
      case FLAGGED:
        tvTitle2.setText(R.string.flagged_mail);
        break;
      case WITH_ATTACHMENTS:
        tvTitle2.setText(R.string.attach_mail);
        break;
    }
  }

  public Toolbar getToolBar() {
    return toolBar;
  }

  @OnClick({ R.id.btn_back, R.id.btn_filter, R.id.btn_search })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        activity.onBackPressed();
        break;
      case R.id.btn_filter:
        toolbarListener.onFilterClicked();
        break;
      case R.id.btn_search:
        toolbarListener.onSearchClicked();
        break;
    }
  }

  public void setToolBarListener(ToolbarListener toolBarListener) {
    toolbarListener = toolBarListener;
  }

  public interface ToolbarListener {
    void onSearchClicked();

    void onFilterClicked();
  }
}
