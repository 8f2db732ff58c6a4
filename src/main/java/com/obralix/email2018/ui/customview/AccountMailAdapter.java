/*
 * Shows mail accounts in a RecyclerView. Each row has a name, an address and an avatar, which is
 * either a loaded thumbnail or a letter drawable. Rows are inflated in onCreateViewHolder and
 * filled by bindData. Clicks pass through onClick to the OnAccountActionListener given to
 * setListener: a card tap reports the account, and a remove tap reports the row position. The
 * adapter keeps the list it was given rather than a copy of it. Changes the owner makes to that
 * list show up after a notify call.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountMailAdapter extends RecyclerView.Adapter<AccountMailAdapter.MyViewHolder> {

	public interface OnAccountActionListener {
		void onAccountSelected(MailAccount account);

		void onAccountRemove(int position);
	}

	/**
	 * The constructor replaces this initial empty list, possibly with null. With null,
	 * getItemCount reports 0 and no row is ever bound.
	 */
	List<MailAccount> accounts = new ArrayList<>();
	private OnAccountActionListener listener;
	private Context context;

	public AccountMailAdapter(Context context, ArrayList<MailAccount> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getItemCount() {
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.bindData(position);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the item view to itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_email, parent, false);
		return new MyViewHolder(v);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.rlt_container)
		View rltContainer;
		@BindView(R.id.tv_full_name)
		TextView tvFullName;
		@BindView(R.id.tv_email_address)
		TextView tvEmailAddress;
		@BindView(R.id.img_avatar)
		CircleImageView imgAvatar;
		@BindView(R.id.imv_avatar_letter)
		ImageView imvAvatarLetter;
		/**
		 * This is the adapter position recorded at the last bind. onClick uses it to index
		 * accounts, so it only stays correct while the list is unchanged since that bind.
		 */
		private int position;

		public MyViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick({R.id.cv_container, R.id.btn_remove})
		void onClick(View v) {
			// Clicks that ViewUtils.isFastClick flags are dropped here, on top of the debouncing
			// done by the binding's listeners.
			if (ViewUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
				case R.id.cv_container:
					if (listener != null) {
						listener.onAccountSelected(accounts.get(position));
					}
					break;
				case R.id.btn_remove:
					// The fade-out starts no matter what happens next. Whether the account is
					// really removed is up to the listener.
					v.startAnimation(AnimationUtils.fadeOut);
					if (listener != null) {
						listener.onAccountRemove(position);
					}
					break;
			}
		}

		private void bindData(int position) {
			this.position = position;
			MailAccount account = accounts.get(position);
			// Rows alternate backgrounds by parity. Position 0 passes true, position 1 passes
			// false, position 2 passes true again.
			ViewUtils.setCardBackground(context, (position) % 2 == 0, rltContainer);

			tvFullName.setText(account.getDisplayNameOrEmail());
			tvEmailAddress.setText(account.getEmail());

			// With no thumbnail URL, the letter image is shown instead. Otherwise the letter view
			// is hidden, and the same letter drawable is handed to ViewUtils.loadImage together
			// with the URL and the circular view.
			if (StringUtils.isEmpty(account.getThumbnailUrl())) {
				Drawable drawable = ViewUtils.createLetterDrawable(account.getDisplayNameOrEmail());
				imvAvatarLetter.setVisibility(View.VISIBLE);
				imvAvatarLetter.setImageDrawable(drawable);

			} else {
				Drawable drawable = ViewUtils.createLetterDrawable(account.getDisplayNameOrEmail());
				imvAvatarLetter.setVisibility(View.GONE);
				ViewUtils.loadImage(context, account.getThumbnailUrl(), imgAvatar, drawable);
			}
		}
	}

	public void setListener(OnAccountActionListener listener) {
		this.listener = listener;
	}
}
