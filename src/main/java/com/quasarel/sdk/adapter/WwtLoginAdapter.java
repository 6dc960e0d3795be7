/*
 * Drives the saved-account dropdown on a login screen. Each row shows an account's passport, with
 * an icon chosen from its account type. Tapping the name makes that account current on the
 * platform, caches whether it is a third-party login, records it as the last login user, copies
 * its details into the caller's input views and closes the popup. The delete icon removes the
 * account's stored data and its list entry. When the list empties, it hides the selector, closes
 * the popup, and then either sends a WwtLoginActivity to its first login screen or clears the
 * username field.
 */
package com.quasarel.sdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTPlatform;
import com.quasarel.sdk.activity.WwtLoginActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.ArrayList;

public class WwtLoginAdapter extends BaseAdapter {
	private static final String TAG = "WwtLoginAdapter";
	/**
	 * dropdown items
	 */
	private ArrayList<UserData> mUsers = new ArrayList<UserData>();
	private Dialog dialogInstance;
	private Context context;
	private TextView mUserName;
	private TextView mPassword;
	private ImageView mAccountIv;
	private PopupWindow popView;
	private ImageView mAccountSelect;

	/**
	 * Variant without a password field: mPassword stays null, so selections fill only the username
	 * and deletions skip the last-user lookup.
	 */
	public WwtLoginAdapter(Dialog dialogInstance, Context context,
			ArrayList<UserData> mUsers, TextView mUserName,
			ImageView mWwtAccountIv, ImageView mAccountSelect,
			PopupWindow popView) {
		this.mUsers = mUsers;
		this.dialogInstance = dialogInstance;
		this.context = context;
		this.mUserName = mUserName;
		this.mAccountIv = mWwtAccountIv;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
	}

	public WwtLoginAdapter(Dialog dialogInstance, Context context,
			ArrayList<UserData> mUsers, TextView mUserName,
			ImageView mWwtAccountIv, TextView mPassword,
			ImageView mAccountSelect, PopupWindow popView) {
		this.mUsers = mUsers;
		this.dialogInstance = dialogInstance;
		this.context = context;
		this.mUserName = mUserName;
		this.mAccountIv = mWwtAccountIv;
		this.mPassword = mPassword;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
	}

	/**
	 * Variant without a dialog: dialogInstance stays null, so emptying the list clears the
	 * username field instead of switching activities.
	 */
	public WwtLoginAdapter(Context context, ArrayList<UserData> mUsers,
			TextView mUserName, ImageView mWwtAccountIv, TextView mPassword,
			ImageView mAccountSelect, PopupWindow popView) {
		this.mUsers = mUsers;
		this.context = context;
		this.mUserName = mUserName;
		this.mAccountIv = mWwtAccountIv;
		this.mPassword = mPassword;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
	}

	/**
	 * Lets the caller attach the popup after building the adapter; it must be set before any row
	 * is tapped or deleted, because both click handlers dismiss it.
	 */
	public void setPopView(PopupWindow popView) {
		this.popView = popView;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					ResourcesUtil.getLayoutId(this.context,
							"ts_login_dropdown_item_v2"), null);
			holder.btn = (ImageView) convertView.findViewById(ResourcesUtil
					.getViewID(this.context, "ts_login_dropdown_delete"));
			holder.tv = (TextView) convertView.findViewById(ResourcesUtil
					.getViewID(this.context, "ts_login_dropdown_username"));
			holder.ic = (ImageView) convertView.findViewById(ResourcesUtil
					.getViewID(this.context, "ts_login_dropdown_icon"));
			// 将ViewHolder存储在View中（即将标签放入View中）
			convertView.setTag(holder);
		} else {
			// 从View中取出已存储的ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		// The first matching login type picks the icon; an empty, null or unrecognised type falls
		// through to the generic account icon.
		if (!TextUtils.isEmpty(mUsers.get(position).getAccountType())
				&& mUsers.get(position).getAccountType().equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_ico_account_fb_v2"));
		} else if (!TextUtils.isEmpty(mUsers.get(position).getAccountType())
				&& mUsers.get(position).getAccountType().equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)) {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_ico_account_google_v2"));
		} else if (!TextUtils.isEmpty(mUsers.get(position).getAccountType())
				&& mUsers.get(position).getAccountType().equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME)) {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_ng_v2"));
		} else if (!TextUtils.isEmpty(mUsers.get(position).getAccountType())
				&& mUsers.get(position).getAccountType().equals(XBProxyConfig.LOGIN_TYPE_KAKAO)) {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_kakao_v2"));
		} else if (!TextUtils.isEmpty(mUsers.get(position).getAccountType())
				&& mUsers.get(position).getAccountType().equals(XBProxyConfig.LOGIN_TYPE_APPLE)) {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_apple_v2"));
		} else {
			holder.ic.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "xb_ico_account"));
		}

		holder.tv.setText(mUsers.get(position).getPassport());
		// Listeners are rebuilt on each bind so that the captured position matches the row a
		// recycled view currently shows.
		holder.tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WWTPlatform.getInstance().setUserData(mUsers.get(position));
				String type = mUsers.get(position).getAccountType();
				// Only a non-empty type updates the third-party flag; an empty type leaves the
				// previously cached value in place.
				if (!type.isEmpty()) {
					if (type.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK) || type.equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)
							|| type.equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME) || type.equals(XBProxyConfig.LOGIN_TYPE_KAKAO)
							|| type.equals(XBProxyConfig.LOGIN_TYPE_APPLE)) {
						UserDateCacheUtil.setIsThirdLogin(
								WwtLoginAdapter.this.context, true);
					} else {
						UserDateCacheUtil.setIsThirdLogin(
								WwtLoginAdapter.this.context, false);
					}
				}
				// The passport is recorded as the last login user, alongside the platform user set
				// above.
				UserDateCacheUtil.setLastLoginUser(
						WwtLoginAdapter.this.context, mUsers.get(position)
								.getPassport());
				// 把选中的账号信息填入输入框
				checkGusetname(mUsers.get(position));
				// 关闭下拉框
				popView.dismiss();
			}
		});

		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUsers != null && mUsers.size() >= 1) {
					AppUtil.getInstance(WwtLoginAdapter.this.context)
							.deleteDataFile(mUsers.get(position));
					// When a password field exists and the deleted account is the one shown in the
					// username field, AppUtil is asked for the last saved user data.
					if (mPassword != null
							&& mUsers.get(position).getPassport()
									.equals(mUserName.getText().toString())) {
						AppUtil.getInstance(
								WDSdk.getInstance().getActivity()).getLastUserData();
					}
					// The removal comes after the file deletion so that the same position still
					// indexes the deleted account above; later entries then shift down by one.
					mUsers.remove(position);
					// Example: deleting the only remaining account leaves size 0, so the selector
					// is hidden and the popup closed.
					if (mUsers.size() < 1) {
						mAccountSelect.setVisibility(View.INVISIBLE);
						// 关闭下拉框
						popView.dismiss();
						if (dialogInstance != null
								&& dialogInstance instanceof WwtLoginActivity) {
							((WwtLoginActivity) dialogInstance)
									.gotoFirstLoginActivity();
							// Returning here skips clearing the username and notifying the
							// adapter.
							return;
						}
						// 把显示账号的输入框内容清空
						mUserName.setText(null);
					}
					// Redraws the list so the remaining rows rebind with their shifted positions.
					WwtLoginAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's name, delete and icon views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv;
		private ImageView btn;
		private ImageView ic;
	}

	/**
	 * 选择历史保存的账号后的操作
	 * 
	 * @param data 选中的账号
	 * @return 总是返回true
	 */
	private boolean checkGusetname(UserData data) {
		// Each field is enabled after it is filled so the chosen account can be edited; the
		// password is copied only when a password view was supplied.
		mUserName.setText(data.getPassport());
		mUserName.setEnabled(true);
		if (mPassword != null) {
			mPassword.setText(data.getPassword());
			mPassword.setEnabled(true);
		}
		// 判断是否是第三方登录的类型
		if (!TextUtils.isEmpty(data.getAccountType())
				&& data.getAccountType().equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_ico_account_fb_v2"));
		} else if (!TextUtils.isEmpty(data.getAccountType())
				&& data.getAccountType().equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)) {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_ico_account_google_v2"));
		} else if (!TextUtils.isEmpty(data.getAccountType())
				&& data.getAccountType().equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME)) {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_ng_v2"));
		} else if (!TextUtils.isEmpty(data.getAccountType())
				&& data.getAccountType().equals(XBProxyConfig.LOGIN_TYPE_KAKAO)) {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_kakao_v2"));
		} else if (!TextUtils.isEmpty(data.getAccountType())
				&& data.getAccountType().equals(XBProxyConfig.LOGIN_TYPE_APPLE)) {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "ts_icon_apple_v2"));
		} else {
			mAccountIv.setImageResource(ResourcesUtil.getDrawableId(
					this.context, "xb_ico_account"));
		}
		return true;
	}

}
