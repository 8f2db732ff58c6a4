package com.obralix.email2018.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.base.ListMode;
import com.obralix.email2018.ui.compose.ForwardActivity;
import com.obralix.email2018.ui.compose.ReplyActivity;
import com.obralix.email2018.ui.customview.ExtendedViewPager;
import com.obralix.email2018.ui.detail.contact.DetailContactActivity;
import com.obralix.email2018.ui.detail.view.adapter.DetailPagerAdapter;
import com.obralix.email2018.ui.detail.view.mailbody.MailDetailFragment;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.main.action.ActionWithMailHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through mails of one folder, starting at the tapped one. Extras: LIST_MAILS_ID (ids to
 * page through), PASS_EMAIL_ID_IN_REALM (id shown first), pass_email_folder_name (folder) and
 * EXTRA_START_FROM_NOTIFICATION.
 */
public class MailDetailActivity extends BaseActivity implements BaseActivity.ActivityCallback {

    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }

    private LoadingListener loadingListener;
    private ExtendedViewPager viewPager;
    private DetailPagerAdapter adapter;
    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        viewPager = findViewById(R.id.view_pager);
        setCallback(this);
        showMails(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The notification starts this screen with SINGLE_TOP, so a second mail arrives here.
        setIntent(intent);
        showMails(intent);
    }

    private void showMails(Intent intent) {
        String currentId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
        String folder = intent.getStringExtra("pass_email_folder_name");
        fromNotification = intent.getBooleanExtra("EXTRA_START_FROM_NOTIFICATION", false);
        ArrayList<String> ids = intent.getStringArrayListExtra("LIST_MAILS_ID");
        if (ids == null) ids = new ArrayList<>();
        if (currentId != null && !ids.contains(currentId)) ids.add(0, currentId);

        ArrayList<MailDetailFragment> fragments = new ArrayList<>();
        for (String id : ids) {
            fragments.add(MailDetailFragment.newInstance(id, folder));
        }
        if (adapter == null) {
            adapter = new DetailPagerAdapter(getSupportFragmentManager(), this, fragments);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setFragments(fragments);
        }
        viewPager.setCurrentItem(Math.max(0, ids.indexOf(currentId)), false);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Opens the contact card of a sender or recipient.
     */
    public void openContact(String displayName, String email) {
        Intent intent = new Intent(this, DetailContactActivity.class);
        intent.putExtra("display_contacts", displayName);
        intent.putExtra("email_contacts", email);
        startIntentUnlocked(intent);
    }

    /**
     * The page on screen; instantiateItem returns the fragment the pager already holds there.
     */
    private Email getShownMail() {
        if (adapter == null || adapter.getCount() == 0) return null;
        MailDetailFragment fragment = (MailDetailFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return fragment.getCurrentMail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mail_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Email mail = getShownMail();
        if (mail == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_reply:
                openReply(mail, 1);
                return true;
            case R.id.action_reply_all:
                openReply(mail, 2);
                return true;
            case R.id.action_forward:
                Intent forward = new Intent(this, ForwardActivity.class);
                forward.putExtra("PASS_EMAIL_ID_IN_REALM", mail);
                forward.putExtra("TYPE_FROM", ListMode.MAIL_DETAIL.getValue());
                startIntentUnlocked(forward);
                return true;
            // Action codes of ActionWithMailHelper.onAction.
            case R.id.action_mark_unread:
                onMailAction(1, mail);
                return true;
            case R.id.action_move:
                onMailAction(2, mail);
                return true;
            case R.id.action_flag:
                onMailAction(3, mail);
                return true;
            case R.id.action_spam:
                onMailAction(4, mail);
                return true;
            case R.id.action_delete:
                onMailAction(5, mail);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openReply(Email mail, int type) {
        Intent reply = new Intent(this, ReplyActivity.class);
        reply.putExtra("PASS_EMAIL_ID_IN_REALM", mail);
        reply.putExtra("type_repty_mail", type);
        reply.putExtra("TYPE_FROM", ListMode.MAIL_DETAIL.getValue());
        startIntentUnlocked(reply);
    }

    private void onMailAction(int action, Email mail) {
        List<Email> emails = new ArrayList<>();
        emails.add(mail);
        View root = findViewById(android.R.id.content);
        ActionWithMailHelper.onAction(this, getSupportFragmentManager(), root, action, emails,
                new ActionWithMailHelper.ActionCallback() {
                });
    }

    @Override
    public void onBackPressed() {
        // Opened from the notification with no screen below: go on to the mail list.
        if (fromNotification && isTaskRoot()) {
            startIntentUnlocked(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStartLoading() {
        if (loadingListener != null) loadingListener.onLoadingChanged(true);
    }

    @Override
    public void onLoaded() {
        if (loadingListener != null) loadingListener.onLoadingChanged(false);
    }

    @Override
    public void onError() {
        if (loadingListener != null) loadingListener.onLoadingChanged(false);
    }
}
