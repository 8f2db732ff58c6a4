/*
 * Lets the user browse folders and pick files to attach, then hands the picked files back to the
 * caller. onCreate builds the list, creates a FileBrowser with this activity as its listener and
 * asks it for the roots. Each listing comes back through onFilesLoaded, which refills the shared
 * fileItems list and sets the toolbar title to the current path. Tapping a folder asks the browser
 * to open it, tapping a file toggles it in selectedFiles, and back moves up a folder until the
 * browser reports root. The done menu item returns selectedFiles with RESULT_OK unless their total
 * size is over the attachment limit.
 */
package com.obralix.email2018.ui.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.adapter.FilesManagerAdapter;
import com.obralix.email2018.ui.compose.customview.EmptyRecyclerView;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class FilesMangerActivity extends BaseActivity implements FilesManagerAdapter.OnItemClickListener, FileListListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.view_large_native_ads)
    FrameLayout viewLargeNativeAds;
    @BindView(R.id.lnl_info_select)
    View lnlInfoFilesSelect;
    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;
    @BindView(R.id.tv_all_size)
    TextView tvAllSizeSelect;
    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;


    /**
     * Picked files from every folder visited; list items are rebuilt on each folder change and get
     * their checked state back from here. File.equals compares paths, so a new File built from the
     * item path finds the stored entry for contains and remove.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private FilesManagerAdapter adapter;
    /**
     * The same list instance the adapter was given; refreshFileItems clears and refills it in
     * place so the adapter keeps seeing it.
     */
    private ArrayList<FileItem> fileItems;

    private FileBrowser fileBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_files_manger_compose);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list and adapter are set up before the file browser and loadFiles, so onFilesLoaded
        // always has a list and adapter to fill.
        initRecyclerView();
        fileBrowser = new FileBrowser();
        // The listener is set before loadFiles so the first root listing reaches onFilesLoaded.
        fileBrowser.setListener(this);
        loadFiles();

        showBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.files_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // Over the limit the screen stays open; isOverSizeLimit has already shown the toast.
            if (isOverSizeLimit()) return true;
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // The caller reads the picked files back under the key files_select; an ArrayList of
            // File is serializable.
            bundle.putSerializable("files_select", selectedFiles);
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(FileItem item) {
        if (item.isDirectory()) {
            // Leaving the root swaps the close icon for a back arrow; only resetToRootFolder puts
            // the close icon back.
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            openFolder(item);
        } else {

            if (item.isSelected()) {
                item.setSelected(false);
                selectedFiles.remove(new File(item.getPath()));
            } else {
                // The limit is checked on the files already picked, before this one is added;
                // unpicking above needs no check.
                if (isOverSizeLimit()) return;
                item.setSelected(true);
                selectedFiles.add(new File(item.getPath()));
            }
            adapter.notifyDataSetChanged();

            updateSelectionInfo();
        }

    }

    public void refreshFileItems(ArrayList<FileItem> items) {
        fileItems.clear();
        for (FileItem item : items) {
            //restore selected state
            item.setSelected(selectedFiles.contains(new File(item.getPath())));
            fileItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void setToolbarTitle(String portion) {
        getSupportActionBar().setTitle(portion);
    }

    /**
     * Shows the bottom banner only when isPasscodeEnabled returns true; the post queues the call
     * on this thread's looper so it runs after the current message, such as onCreate, finishes.
     */
    public void showBannerAd() {
        if (isPasscodeEnabled()) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(FilesMangerActivity.this, viewBannerAds);
                }
            });
        }
    }

    public void openFolder(FileItem item) {
        fileBrowser.openDirectory(item);
    }

    private boolean isOverSizeLimit() {
        //check over size limit
        long totalSize = FileUtils.getTotalSize(selectedFiles);
        // Sums the sizes of all picked files and asks AttachmentLimits whether the total fits; the
        // toast appends the limit label to the message.
        boolean isOverSize = !AttachmentLimits.isWithinLimit(totalSize);
        if (isOverSize) {
            String msgOverSize = getString(R.string.msg_over_size_attach_files) + " " + AttachmentLimits.getLimitLabel();
            ToastUtils.showToast(StringUtils.joinStrings(new String[]{msgOverSize}));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.setOnItemClickListener((FilesManagerAdapter.OnItemClickListener) null);
    }

    @Override
    public void onBackPressed() {
        // When the file browser reports root, back does the default finish; otherwise it moves up one
        // folder and the screen stays.
        if (isAtRoot()) {
            super.onBackPressed();
        } else {
            navigateUp();
        }
    }

    public boolean isAtRoot() {
        return fileBrowser.isAtRoot();
    }

    public void navigateUp() {
        fileBrowser.navigateUp();
    }

    public void resetToRootFolder() {
        // Puts back the close icon and a / title; onFilesLoaded sets the title again to the
        // current path right after.
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        getSupportActionBar().setTitle("/");
    }


    public void loadFiles() {
        fileBrowser.loadRoots();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        fileItems = new ArrayList<>();

        adapter = new FilesManagerAdapter(this, fileItems);
        adapter.setOnItemClickListener(this);

        rvFiles.setEmptyView(viewEmpty);
        rvFiles.setLayoutManager(layoutManager);
        rvFiles.setAdapter(adapter);
    }

    //region==============================update info layout================================

    private void updateSelectionInfo() {
        //info selected files/all size
        if (!selectedFiles.isEmpty()) {
            // The fade-in plays only when the panel goes from hidden to shown, not on every extra
            // pick.
            if (lnlInfoFilesSelect.getVisibility() != View.VISIBLE) {
                lnlInfoFilesSelect.setVisibility(View.VISIBLE);
                AnimationUtils.animateFadeScale(lnlInfoFilesSelect, true);
            }
        } else lnlInfoFilesSelect.setVisibility(View.GONE);
        // The texts are updated even when nothing is picked; with three files the count reads as
        // the select message, then 3, then a comma.
        tvQuantitySelect.setText(getString(R.string.msg_select) + " " + selectedFiles.size() + ", ");
        tvAllSizeSelect.setText(FileUtils.formatTotalSize(selectedFiles));
    }
    //endregion

    @Override
    public void onFilesLoaded(ArrayList<FileItem> files, String currentPath) {
        // At root the icon and title are reset first; the later setToolbarTitle call replaces that
        // / with currentPath.
        if (fileBrowser.isAtRoot()) resetToRootFolder();
        refreshFileItems(files);
        setToolbarTitle(currentPath);
    }
}
