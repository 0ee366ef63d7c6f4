/*
 * Shows the signed-in user's profile (phone/account, name, email and avatar) and lets the user
 * edit it, change the password or log out, using three ViewFlipper pages: the main page, one
 * shared name/email edit page and a password page. Every server call runs through MyAsyncThread
 * with an object that plays three roles. setData posts a request and stores the reply in the
 * static MyAsyncThread.RESPONDING. isExecute checks that reply. getData reads responseStatus from
 * it and updates the screen. Because all four handlers share that one static field, each getData
 * relies on its own setData having run just before it. Profile values live in the static UserInfo
 * fields. Edits only change the on-screen text until Save sends them.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.push.PushService;
import com.dorvalix.oc.safe.UserData;
import com.dorvalix.oc.thread.async.AsyncImageLoader;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_Convert;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformation extends Activity implements DataInterface,
		ExecuteInterface, View.OnClickListener {
	/**
	 * Its children are addressed by the VIEW_LAYOUT constants below, so their order in the layout
	 * must match them.
	 */
	private ViewFlipper viewFlipper;
	private TitleCustom titleCustom;

	/**
	 * Shown only in edit mode; setChangeVisibility toggles it together with the name and email
	 * buttons.
	 */
	private LinearLayout linearLayout;

	/**
	 * Avatar view; it is enabled, and so opens the picture picker, only while edit mode is on.
	 */
	private ImageView img_badge;

	private Button btn_name;
	private Button btn_email;
	private Button btn_edit;
	private Button btn_cancel;
	private Button btn_save;
	private Button btn_logout;

	private TextView text_phone;
	private TextView text_name;
	private TextView text_email;

	private TextView text_edit;

	// GLOBAL
	public PersonalInformation instance;

	/**
	 * Child indices of viewFlipper: 0 is the main page, 1 the name/email edit page, 2 the password
	 * page.
	 */
	public static final int VIEW_LAYOUT = 0x00000000;
	public static final int VIEW_LAYOUT01 = 0x00000001;
	public static final int VIEW_LAYOUT02 = 0x00000002;

	/**
	 * LEFT is used when moving forward to a sub-page and RIGHT when returning to the main page;
	 * startViewAnimation picks the animation pair from it.
	 */
	public static final boolean ANIMATION_LEFT = true;
	public static final boolean ANIMATION_RIGHT = false;

	/**
	 * Target size in pixels for a picked avatar; extractThumbnail scales and centre-crops to
	 * exactly 116 by 116.
	 */
	public static final int APP_AVATAR_WIDTH = 116;
	public static final int APP_AVATAR_HEIGHT = 116;

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	public static final int PICTURE_TAKE = 101;
	public static final int PICTURE_LOCAL = 102;

	public Information information;

	public PasswordInformation passwordInformation;

	/**
	 * Item order matters: dialogPicker treats index 0 as the camera and index 1 as the local
	 * gallery.
	 */
	private final String[] ITEMS = { "拍照", "本地图片" };

	/**
	 * Picture data for a newly chosen avatar, from Util_Convert.getPictureData. It is null when
	 * none was picked. Save sends it as "userIcon", and Cancel resets it to null.
	 */
	public String userIcon = null;

	/**
	 * Controller for the edit page at index 1, which holds one layout for the name and one for the
	 * email. onClick shows exactly one of them and sets curType. It looks views up with
	 * findViewById, so it must be built after setContentView.
	 */
	public class Information {
		public static final int TAG_TYPE_NAME = 0;
		public static final int TAG_TYPE_EMAIL = 1;

		public TitleCustom titleCustom;

		public RelativeLayout layout01;
		public RelativeLayout layout02;

		public Button btn_clear01;
		public Button btn_clear02;

		// TextView
		public TextView text_check01;
		public TextView text_check02;

		public EditText editText01;
		public EditText editText02;

		/**
		 * Chooses which main-page text view the done button writes to; an int field starts at 0,
		 * which is TAG_TYPE_NAME.
		 */
		public int curType;

		public Information() {
			titleCustom = (TitleCustom) findViewById(R.id.more_personal_titleBar02);

			titleCustom.setText(R.string.done, titleCustom.btn_right);
			titleCustom.setBackground(R.drawable.custom_btn_back,
					titleCustom.btn_left);
			titleCustom.setBackground(R.drawable.custom_btn_confirm,
					titleCustom.btn_right);

			titleCustom
					.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

						@Override
						public void onClick() {
							// Back discards the draft by clearing both fields, so the next visit
							// to the page starts empty.
							startViewAnimation(ANIMATION_RIGHT, VIEW_LAYOUT);

							editText01.setText("");
							editText02.setText("");
						}
					});

			titleCustom
					.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

						@Override
						public void onClick() {
							// Done only copies the typed text into the main page's text view.
							// Nothing reaches UserInfo or the server until Save runs
							// SaveAsyncThread, which reads those text views, and Cancel restores
							// them from UserInfo.
							switch (curType) {
							case TAG_TYPE_NAME:
								text_name.setText(editText01.getText()
										.toString());
								break;
							case TAG_TYPE_EMAIL:
								text_email.setText(editText02.getText()
										.toString());
								break;

							default:
								break;
							}

							startViewAnimation(ANIMATION_RIGHT, VIEW_LAYOUT);

							editText01.setText("");
							editText02.setText("");
						}
					});

			layout01 = (RelativeLayout) findViewById(R.id.more_personal_relaytiveLayout01);
			layout02 = (RelativeLayout) findViewById(R.id.more_personal_relaytiveLayout02);

			btn_clear01 = (Button) findViewById(R.id.more_personal_btn_clear01);
			btn_clear01.setOnClickListener(PersonalInformation.this);
			btn_clear02 = (Button) findViewById(R.id.more_personal_btn_clear02);
			btn_clear02.setOnClickListener(PersonalInformation.this);

			text_check01 = (TextView) findViewById(R.id.more_personal_text_check01);
			text_check02 = (TextView) findViewById(R.id.more_personal_text_check02);

			editText01 = (EditText) findViewById(R.id.more_personal_editText01);
			// The name is capped at 20 characters and the email at 50. Each watcher also keeps its
			// check label showing the count against the cap.
			editText01.addTextChangedListener(new EditTextMaxLengthWatcher(20,
					editText01, text_check01));
			editText02 = (EditText) findViewById(R.id.more_personal_editText02);
			editText02.addTextChangedListener(new EditTextMaxLengthWatcher(50,
					editText02, text_check02));
		}

		/**
		 * Enforces a character cap on one EditText and mirrors the current length into a label.
		 */
		public class EditTextMaxLengthWatcher implements TextWatcher {

			private int maxLen = 0;
			private EditText editText = null;
			private TextView textView = null;

			// constructor
			public EditTextMaxLengthWatcher(int maxLen, EditText editText,
					TextView textView) {
				this.maxLen = maxLen;
				this.editText = editText;
				this.textView = textView;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 得到当前文本内容
				Editable editable = editText.getText();
				int counts = editable.length();
				// For example, 7 characters under a cap of 20 shows "7/20". The label changes only
				// after an edit, so before the first edit it shows whatever the layout set.
				this.textView.setText(counts + "/" + maxLen);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * Cuts over-long text back to maxLen. For example, with a cap of 20, pasting to 23
			 * characters with the cursor at 23 leaves the first 20 characters and clamps the
			 * cursor to 20. The setText call re-enters this watcher, but that nested call sees
			 * exactly maxLen characters and does nothing.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 得到当前文本内容
				Editable editable = editText.getText();
				int len = editable.length();

				if (len > maxLen) {
					// The cursor is read before setText, because replacing the text resets the
					// selection.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxLen);
					editText.setText(newStr);
					// setText installs new content, so the Editable is fetched again before the
					// selection is placed on it.
					editable = editText.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_personal_layout);

		// Set before getWidget because the PasswordInformation constructor registers instance as a
		// click listener.
		instance = this;

		getWidget();

		// Loads the current profile, with this activity acting as both the data and the execute
		// handler.
		new MyAsyncThread(this, this, this).execute();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Find the widget and Init the param!
	 */
	public void getWidget() {
		// Both helpers look up views, so they need the content view; passwordInformation also
		// needs instance to be set.
		information = new Information();
		passwordInformation = new PasswordInformation();

		viewFlipper = (ViewFlipper) findViewById(R.id.more_personal_viewFlipper);

		// TITTLEBAR
		titleCustom = (TitleCustom) findViewById(R.id.more_personal_titleBar);

		titleCustom.setTitle(R.string.titlebar_personal_information);

		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_pwd_change,
				titleCustom.btn_right);
		titleCustom.setText(R.string.password_change, titleCustom.btn_right);

		titleCustom
				.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						PersonalInformation.this.finish();
					}
				});

		titleCustom
				.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						// The main title bar's right button opens the password page.
						startViewAnimation(ANIMATION_LEFT, VIEW_LAYOUT02);
					}
				});

		// LINEARLAYOUT
		linearLayout = (LinearLayout) findViewById(R.id.more_personal_linearLayout);

		// IMAGEVIEW
		img_badge = (ImageView) findViewById(R.id.more_personal_img_badge);

		// BUTTON
		btn_name = (Button) findViewById(R.id.more_personal_btn_name);
		btn_email = (Button) findViewById(R.id.more_personal_btn_email);
		btn_edit = (Button) findViewById(R.id.more_personal_btn_edit);
		btn_cancel = (Button) findViewById(R.id.more_personal_btn_cancel);
		btn_save = (Button) findViewById(R.id.more_personal_btn_save);
		btn_logout = (Button) findViewById(R.id.more_personal_btn_logout);

		img_badge.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		btn_email.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

		// TEXTVIEW
		text_phone = (TextView) findViewById(R.id.more_personal_text_phone);
		text_name = (TextView) findViewById(R.id.more_personal_text_name);
		text_email = (TextView) findViewById(R.id.more_personal_text_email);
		text_edit = (TextView) findViewById(R.id.more_personal_text_edit);

		viewFlipper.setDisplayedChild(VIEW_LAYOUT);

		// The avatar starts disabled so a picture can only be picked after Edit is pressed.
		img_badge.setEnabled(false);

		// Placeholder shown until a cached or downloaded bitmap replaces it.
		img_badge.setImageResource(R.drawable.ss);

		// Use the cached avatar, or download it.
		String path = Config.ImageCachePath + UserInfo.userID + Config.format;

		// The cached file is named from Config.ImageCachePath, the user ID and Config.format. If
		// it exists it is decoded at once; otherwise AsyncImageLoader fetches UserInfo.userIcon
		// and sets the bitmap in its callback. getData loads the avatar again after the profile
		// reply arrives.
		if (Util_File.isFileExists(path)) {
			img_badge.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

			asyncImageLoader.loadDrawable(UserInfo.userID, UserInfo.userIcon,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bitmap, String imageURL) {
							img_badge.setImageBitmap(bitmap);
						}
					});
		}
	}

	/*
	 * Switch the widgets between edit mode and view mode.
	 */
	public void setChangeVisibility(int visibility) {
		// View.VISIBLE turns edit mode on, and View.GONE turns it off by reversing every change.
		// Any other value is ignored.
		switch (visibility) {
		case View.VISIBLE:
			btn_edit.setVisibility(View.GONE);

			linearLayout.setVisibility(View.VISIBLE);

			btn_name.setVisibility(View.VISIBLE);
			btn_email.setVisibility(View.VISIBLE);

			text_edit.setVisibility(View.VISIBLE);

			img_badge.setEnabled(true);
			break;
		case View.GONE:
			btn_edit.setVisibility(View.VISIBLE);

			linearLayout.setVisibility(View.GONE);

			btn_name.setVisibility(View.GONE);
			btn_email.setVisibility(View.GONE);

			text_edit.setVisibility(View.GONE);

			img_badge.setEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Refills the main page from UserInfo. It is used after loading, on Cancel and after a
	 * successful save, so any unsaved text is replaced.
	 */
	public void setOriginalInformation() {
		text_phone.setText(UserInfo.account);
		text_name.setText(UserInfo.userName);
		text_email.setText(UserInfo.email);
	}

	/*
	 * Flipping animations of the left and right.
	 */
	public void startViewAnimation(boolean tag, int position) {
		// Both the in and out animations are set before setDisplayedChild, so the page change
		// plays them. position must be one of the three child indices.
		if (tag == ANIMATION_LEFT) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_right_in_2));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_right_out_2));
		} else if (tag == ANIMATION_RIGHT) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_left_in_2));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_left_out_2));
		}

		viewFlipper.setDisplayedChild(position);
	}

	/*
	 * Pick a picture dialog.
	 */
	public void dialogPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);

		builder.setTitle("选择");

		builder.setItems(ITEMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The camera returns a small bitmap in the result extras under "data", which
					// onActivityResult reads.
					startActivityForResult(new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE), PICTURE_TAKE);
					break;

				case 1:
					// The user chooses any image content; the result arrives as a Uri that
					// onActivityResult opens through the ContentResolver.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PICTURE_LOCAL);
					break;

				default:
					break;
				}
			}
		});

		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Handles the main-page buttons and the avatar, the edit page's clear buttons, and the
		// password submit button that PasswordInformation registered.
		switch (v.getId()) {
		case R.id.more_personal_img_badge:
			dialogPicker();
			break;
		case R.id.more_personal_btn_name:
			// Name and email share page 1; which layout is visible and curType decide which field
			// is edited.
			startViewAnimation(ANIMATION_LEFT, VIEW_LAYOUT01);

			information.titleCustom.setTitle(R.string.name);

			information.curType = Information.TAG_TYPE_NAME;

			information.layout01.setVisibility(View.VISIBLE);
			information.layout02.setVisibility(View.GONE);
			break;
		case R.id.more_personal_btn_email:
			startViewAnimation(ANIMATION_LEFT, VIEW_LAYOUT01);

			information.titleCustom.setTitle(R.string.email);

			information.curType = Information.TAG_TYPE_EMAIL;

			information.layout01.setVisibility(View.GONE);
			information.layout02.setVisibility(View.VISIBLE);
			break;

		case R.id.more_personal_btn_edit:
			setChangeVisibility(View.VISIBLE);
			break;
		case R.id.more_personal_btn_cancel:
			setChangeVisibility(View.GONE);

			setOriginalInformation();

			// A picture picked while editing is dropped with the other edits.
			if (userIcon != null) {
				// The placeholder is shown, then the server copy at UserInfo.userIcon is
				// downloaded again to replace the picked image.
				userIcon = null;
				img_badge.setImageResource(R.drawable.ss);
				new AsyncImageLoader().loadDrawable(UserInfo.userID,
						UserInfo.userIcon, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageURL) {
								img_badge.setImageBitmap(bitmap);
							}
						});
			}
			break;
		case R.id.more_personal_btn_save:
			// A new SaveAsyncThread serves as both the data and the execute handler for this
			// request.
			SaveAsyncThread asyncThread = new SaveAsyncThread();
			new MyAsyncThread(this, asyncThread, asyncThread).execute();
			break;
		case R.id.more_personal_btn_logout:

			// The styled Dialog hosts the CustomDialog view as its content. Both buttons close it,
			// and confirm then starts the logout request.
			final Dialog dialog = new Dialog(this, R.style.AliDialog);

			CustomDialog builder = new CustomDialog(this);
			// Title
			builder.setTitle(R.string.logout);
			builder.setIcon(R.drawable.ic_warning);
			builder.setMessage(R.string.alert_12);

			builder.setPositiveButton(R.string.confirm,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();

							LogoutAsyncThread logoutThread = new LogoutAsyncThread();
							new MyAsyncThread(PersonalInformation.this,
									logoutThread, logoutThread).execute();

						}
					});

			builder.setNegativeButton(R.string.cancel,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			dialog.setContentView(builder);
			dialog.show();
			break;

		case R.id.more_personal_btn_clear01:
			information.editText01.setText("");
			break;

		case R.id.more_personal_btn_clear02:
			information.editText02.setText("");
			break;

		case R.id.more_personal_btn_pwd:
			// The request is sent only when the local checks pass; passwordCheck shows the toast
			// that explains a failure.
			if (passwordInformation.passwordCheck()) {
				new MyAsyncThread(this, passwordInformation.pwdAsyncThread,
						passwordInformation.pwdAsyncThread).execute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getData() {
		try {
			// On a reply that FeedbackStatus.userInformation accepts, the text views are filled
			// from UserInfo, which setData has just updated, and the avatar is reloaded. A
			// JSONException is only printed, and the screen keeps its earlier content.
			String responseStatus = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "responseStatus");

			if (FeedbackStatus.userInformation(responseStatus)) {
				setOriginalInformation();

				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

				asyncImageLoader.loadDrawable(UserInfo.userID,
						UserInfo.userIcon, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageURL) {
								img_badge.setImageBitmap(bitmap);
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData() {
		try {
			Util_HttpClient httpClient = new Util_HttpClient();

			// RESPONSE
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"http://api.example/1.3/user_info_edit.php", new JSONObject());

			// The profile is nested as data, then userObj. Its Account, UserName, Email and
			// UserIcon values are copied into UserInfo in that order. getString throws on a
			// missing key, which leaves the fields before it already updated.
			String data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
					"data");

			JSONObject jo = new JSONObject(Util_JsonParse.getSingleObj(data,
					"userObj"));

			UserInfo.account = jo.getString("Account");
			UserInfo.userName = jo.getString("UserName");
			UserInfo.email = jo.getString("Email");

			UserInfo.userIcon = jo.getString("UserIcon");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isExecute() {
		// A reply whose text is exactly "null" returns false; any other text returns true.
		if (MyAsyncThread.RESPONDING.equals("null")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Controller for the password page at index 2; like Information, it must be built after
	 * setContentView.
	 */
	public class PasswordInformation {
		private Button btn_pwd_sub;

		private EditText edit_pwd_old;
		private EditText edit_pwd;
		private EditText edit_pwd_confirm;

		public TitleCustom titleCustom;

		public PwdAsyncThread pwdAsyncThread;

		public PasswordInformation() {
			titleCustom = (TitleCustom) findViewById(R.id.more_personal_titleBar03);
			titleCustom.setTitle(R.string.titlebar_pwd_change);
			titleCustom.setBackground(R.drawable.custom_btn_back,
					titleCustom.btn_left);
			// The title bar has no right button here; the submit button on the page sends the
			// request instead.
			titleCustom.setVisibility(View.GONE, titleCustom.btn_right);

			titleCustom
					.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

						@Override
						public void onClick() {
							startViewAnimation(ANIMATION_RIGHT, VIEW_LAYOUT);
						}
					});

			btn_pwd_sub = (Button) findViewById(R.id.more_personal_btn_pwd);
			btn_pwd_sub.setOnClickListener(instance);

			edit_pwd_old = (EditText) findViewById(R.id.more_personal_edit_pwd_old);
			edit_pwd = (EditText) findViewById(R.id.more_personal_edit_pwd);
			edit_pwd_confirm = (EditText) findViewById(R.id.more_personal_edit_pwd_confirm);

			pwdAsyncThread = new PwdAsyncThread();
		}

		/**
		 * All three fields need more than 5 characters, so 6 or more. For example, "abc123"
		 * passes, but "abc12" shows alert_13. Then the new password and its confirmation must be
		 * equal, or alert_14 is shown. The result is true only when both checks pass.
		 */
		public boolean passwordCheck() {
			boolean result = true;

			if ((edit_pwd_old.getText().toString().length() > 5)
					&& (edit_pwd.getText().toString().length() > 5)
					&& (edit_pwd_confirm.getText().toString().length() > 5)) {
				if (!(edit_pwd.getText().toString().equals(edit_pwd_confirm
						.getText().toString()))) {
					Util_G.DisplayToast(R.string.alert_14, Toast.LENGTH_LONG);
					result = false;
				}
			} else {
				Util_G.DisplayToast(R.string.alert_13, Toast.LENGTH_LONG);
				result = false;
			}

			return result;
		}

		/**
		 * Built once in the constructor and reused for every submit; it reads the EditTexts at
		 * send time.
		 */
		class PwdAsyncThread implements DataInterface, ExecuteInterface {

			@Override
			public void getData() {
				try {
					String responseStatus = Util_JsonParse.getSingleObj(
							MyAsyncThread.RESPONDING, "responseStatus");

					// On success the main page is shown again and all three fields are cleared, so
					// the passwords do not stay on screen.
					if (FeedbackStatus.userInformationChange(responseStatus)) {
						startViewAnimation(ANIMATION_RIGHT, VIEW_LAYOUT);

						edit_pwd_old.setText("");
						edit_pwd.setText("");
						edit_pwd_confirm.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void setData() {

				try {
					Util_HttpClient httpClient = new Util_HttpClient();

					JSONObject dataObj = new JSONObject();

					// Sends the old and new passwords with saveInfo 1; the confirmation field is
					// checked only on the device.
					dataObj.put("passwordOld", edit_pwd_old
							.getText().toString());
					dataObj.put("password", edit_pwd.getText()
							.toString());
					dataObj.put("saveInfo", 1);

					// RESPONSE
					MyAsyncThread.RESPONDING = httpClient.getPostResult(
							"https://api.example/1.3/user_info_edit.php", dataObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public boolean isExecute() {
				if (MyAsyncThread.RESPONDING.equals("null")) {
					return false;
				} else {
					return true;
				}
			}

		}

	}

	/*
	 * Save Information
	 */
	class SaveAsyncThread implements DataInterface, ExecuteInterface {

		@Override
		public void getData() {
			try {
				String responseStatus = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus");

				// On success edit mode is turned off and the main page is refilled from UserInfo,
				// which setData updated from the server's userObj.
				if (FeedbackStatus.userInformationChange(responseStatus)) {
					setChangeVisibility(View.GONE);

					setOriginalInformation();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			try {
				Util_HttpClient httpClient = new Util_HttpClient();

				JSONObject dataObj = new JSONObject();

				// These values are what the edit page's done button copied into the text views, or
				// the loaded values if nothing was edited.
				dataObj.put("userName", text_name.getText()
						.toString());
				dataObj.put("email", text_email.getText().toString());

				dataObj.put("userIcon", userIcon);

				// With org.json, putting a null value removes the key, so these two keys, and
				// userIcon when no picture was picked, are left out of the request body.
				dataObj.put("password", null);
				dataObj.put("passwordOld", null);

				dataObj.put("saveInfo", 1);

				// RESPONSE
				MyAsyncThread.RESPONDING = httpClient.getPostResult(
						"http://api.example/1.3/user_info_edit.php", dataObj);

				String data = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");

				JSONObject jo = new JSONObject(Util_JsonParse.getSingleObj(
						data, "userObj"));

				UserInfo.account = jo.getString("Account");
				UserInfo.userName = jo.getString("UserName");
				UserInfo.email = jo.getString("Email");

				UserInfo.userIcon = jo.getString("UserIcon");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			if (MyAsyncThread.RESPONDING.equals("null")) {
				return false;
			} else {
				return true;
			}
		}

	}

	/*
	 * Logout account.
	 */
	class LogoutAsyncThread implements DataInterface, ExecuteInterface {

		@Override
		public void getData() {
			try {
				String responseStatus = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus");

				// On success, local login state is removed in order: user files, the stored
				// password, the push service, the user ID (set to "0"), the "user" preferences and
				// the saved position (set to 0). Then Login is opened, and both this screen and
				// HomeMain are finished.
				if (FeedbackStatus.logout(responseStatus)) {
					Util_File.deleteUserData();

					/* Delete pwd data */
					UserData.deleteUserPwd();

					// Stop service of push.
					PushService.actionStop(getApplicationContext());

					UserInfo.userID = "0";

					SharedPreferences sPreferences = getSharedPreferences(
							"user", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();

					editor.clear();
					// commit writes the cleared preferences synchronously before the flow goes on.
					editor.commit();

					SharedPreferences positionPreferences = getSharedPreferences(
							DeviceInformation.position_tag,
							Activity.MODE_PRIVATE);

					SharedPreferences.Editor positionEditor = positionPreferences
							.edit();

					positionEditor.putInt("position", 0);

					positionEditor.commit();

					Intent intent = new Intent(PersonalInformation.this,
							Login.class);
					startActivity(intent);

					instance.finish();
					HomeMain.instance.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			// The logout request sends an empty JSON object.
			Util_HttpClient httpClient = new Util_HttpClient();

			// RESPONSE
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"http://api.example/1.3/logout.php", new JSONObject());
		}

		@Override
		public boolean isExecute() {
			if (MyAsyncThread.RESPONDING.equals("null")) {
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The image is decoded from the stream and the stream is closed. It is then cropped to the
		// avatar size, and OPTIONS_RECYCLE_INPUT frees the full-size bitmap. The result is shown
		// and encoded into userIcon for Save. On IOException, alert_51 is shown and the previous
		// avatar and userIcon stay.
		if ((requestCode == PICTURE_LOCAL) && (resultCode == Activity.RESULT_OK)) {
			// 得到图片的全路径
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();

			try {
				InputStream in = cr.openInputStream(uri);
				Bitmap originalBitmap = BitmapFactory.decodeStream(in);
				in.close();

				// Set Image.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(originalBitmap,
						APP_AVATAR_WIDTH, APP_AVATAR_HEIGHT,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				img_badge.setImageBitmap(bitmap);

				/* 获取文件二进制数据 */
				userIcon = Util_Convert.getPictureData(bitmap);
			} catch (IOException e) {
				Util_G.DisplayToast(R.string.alert_51, Toast.LENGTH_SHORT);
			}
		}

		// 拍照上传图片处理
		if ((requestCode == PICTURE_TAKE)
				&& (resultCode == Activity.RESULT_OK)) {
			// 处理返回的图片
			Bitmap originalBitmap = (Bitmap) data.getExtras().get("data");
			// The camera bitmap goes through the same crop and encoding as a gallery pick.
			Bitmap bitmap = ThumbnailUtils.extractThumbnail(originalBitmap,
					APP_AVATAR_WIDTH, APP_AVATAR_HEIGHT,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			img_badge.setImageBitmap(bitmap);

			/* 获取文件二进制数据 */
			userIcon = Util_Convert.getPictureData(bitmap);
		}

		// super is called for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
