/*
 * Lets the user change avatar, name, sex and birthday, and keeps UserPrefs and the on-screen rows
 * in step with each change. For the avatar, a camera shot or album pick is re-saved into photoDir
 * under photoFileName, shown and cached as a local file Uri, and then an upload token is
 * requested; the token handler uploads that same file, and TextPayloadResponse later replaces the
 * cached Uri with the address the server returns. Name and sex come back from child activities
 * through onActivityResult. The birthYear to birthHour fields are parsed from the cached birthday
 * time and passed to each new BirthdayPicker as its starting values.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.common.BirthdayPicker;
import com.peldatro.geomanticomen.common.BitmapUtils;
import com.peldatro.geomanticomen.common.GanzhiUtils;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.common.LunarUtils;
import com.peldatro.geomanticomen.manager.QiniuUploader;
import com.peldatro.geomanticomen.data.store.ImageFileHelper;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.EditUserInfoRequest;
import com.peldatro.geomanticomen.request.UploadTokenRequest;
import com.peldatro.geomanticomen.response.EditUserInfoResponse;
import com.peldatro.geomanticomen.response.TextPayloadResponse;
import com.peldatro.geomanticomen.response.UploadTokenResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Profile editor for avatar, name, sex and solar/lunar birthday. Birthday picks are sent to the
 * server first, and are only written to UserPrefs and the views when the EditUserInfoResponse
 * arrives.
 */
public class EditUserActivity extends GeomanticOmenBaseActivity {
	/**
	 * Request codes for startActivityForResult; REQUEST_NONE is also the result code handed back
	 * when this screen closes, and the name and sex children signal success by returning their own
	 * request code as the result code.
	 */
	private static final int REQUEST_NONE = 0;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_ALBUM = 4;
	private static final int REQUEST_EDIT_NAME = 5;
	private static final int REQUEST_EDIT_SEX = 6;
	private static final String IMAGE_MIME_TYPE = "image/*";

	private RelativeLayout avatarBg;
	private ImageView avatarView;
	private TextView nameView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView lunarBirthdayView;

	private UserPrefs userCache;
	/**
	 * Freshly generated each time camera or album is chosen; it names both the camera's output
	 * file and the re-saved avatar copy, and it is the upload key.
	 */
	private String photoFileName = null;
	private File photoDir = null;
	/**
	 * Set in onActivityResult before the upload token is requested, so the token handler can read
	 * the local path of the re-saved avatar.
	 */
	private Uri avatarUri;
	private String solarBirthday;
	private String lunarBirthday;
	private DisplayImageOptions imageOptions;
	/**
	 * Built from the solar picker fields and sent as the "birthday" value; the
	 * EditUserInfoResponse handler writes it to UserPrefs.
	 */
	private String birthdayTime;
	private BirthdayPicker birthdayPicker;
	/**
	 * At most one of these is set per pick, by whichever picker ran; the EditUserInfoResponse
	 * handler clears it after writing the cache.
	 */
	private boolean solarPicked = false;
	private boolean lunarPicked = false;
	private boolean isLeapMonth = false;
	/**
	 * Parsed from the cached "yyyy-MM-dd HH:mm:ss" time and used only as the picker's starting
	 * date; hasBirthday tells the picker whether they hold a real value.
	 */
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;
	private int birthHour = 0;
	boolean hasBirthday = false;

	public EditUserActivity() {
		super(true, R.id.ll_root_mine_edituser_bg);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_mine_edituser);
		imageOptions = ImageLoaders.avatarOptions();
		userCache = UserPrefs.getInstance(getApplicationContext());
		// photoDir holds both the camera output and the re-saved avatar, so both avatar sources
		// end up at photoDir/photoFileName.
		photoDir = ImageFileHelper.getInstance().getPictureDir(getApplicationContext());
		initViews();
	}

	private void initViews() {
		RelativeLayout edituserBack = (RelativeLayout) findViewById(R.id.rl_edituser_back);
		edituserBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns REQUEST_NONE to the caller, the same as the hardware back key in
				// onKeyDown.
				EditUserActivity.this.setResult(REQUEST_NONE);
				EditUserActivity.this.finish();
			}
		});

		avatarBg = (RelativeLayout) findViewById(R.id.rl_edituser_avatar_bg);
		avatarBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAvatarDialog();
			}
		});

		avatarView = (ImageView) findViewById(R.id.iv_edituser_avatar);
		avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		String avatarUrl = userCache.getAvatarUrl();
		if(StringUtils.isNotBlank(avatarUrl)) {
			ImageLoader.getInstance().displayImage(avatarUrl,avatarView,imageOptions,null);
		}

		nameView = (TextView) findViewById(R.id.tv_edituser_name);
		String userName = userCache.getUserName();
		// A stored literal "null" is treated like a blank name and shown as empty.
		if(!StringUtils.isBlank(userName) && !userName.equals("null")) {
			nameView.setText(userName);
		} else {
			nameView.setText("");
		}

		sexView = (TextView) findViewById(R.id.tv_edituser_sex);
		String sex = userCache.getSex();
		if(StringUtils.isNotBlank(sex)) {
			sexView.setText(sex);
		} else {
			sexView.setText("");
		}

		birthdayView = (TextView) findViewById(R.id.tv_edituser_birthday);
		String birthday = userCache.getBirthday();
		if(StringUtils.isNotBlank(birthday)) {
			birthdayView.setText(birthday);
		} else {
			birthdayView.setText("");
		}

		// birthday time is stored as "yyyy-MM-dd HH:mm:ss"
		String cachedTime = userCache.getBirthdayTime();
		if (StringUtils.isNotBlank(cachedTime)) {
			// Fixed offsets into the stored layout, for example "1990-05-17 08:30:00" gives year
			// 1990, month 5, day 17, hour 8; minutes and seconds are not kept.
			birthYear = Integer.parseInt(cachedTime.substring(0,4));
			birthMonth = Integer.parseInt(cachedTime.substring(5,7));
			birthDay = Integer.parseInt(cachedTime.substring(8,10));
			birthHour = Integer.parseInt(cachedTime.substring(11, 13));
			hasBirthday = true;
		}

		lunarBirthdayView = (TextView) findViewById(R.id.tv_edituser_lunar_birthday);
		String savedLunarBirthday = userCache.getLunarBirthday();
		if(StringUtils.isNotBlank(savedLunarBirthday)) {
			lunarBirthdayView.setText(savedLunarBirthday);
		} else {
			lunarBirthdayView.setText("");
		}

		RelativeLayout modifyNameBg = (RelativeLayout) findViewById(R.id.rl_edituser_name_bg);
		modifyNameBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent modifyIntent = new Intent(EditUserActivity.this, EditModifyNameActivity.class);
				startActivityForResult(modifyIntent, REQUEST_EDIT_NAME);
			}
		});

		RelativeLayout modifySexBg = (RelativeLayout) findViewById(R.id.rl_edituser_sex_bg);
		modifySexBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sexIntent = new Intent(EditUserActivity.this, EditModifySexActivity.class);
				startActivityForResult(sexIntent, REQUEST_EDIT_SEX);
			}
		});

		RelativeLayout modifyBirthdayBg = (RelativeLayout) findViewById(R.id.rl_edituser_birthday_bg);
		modifyBirthdayBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The solar and lunar pickers differ only in the boolean before the listener
				// (false here, true below) and in the order of the listener's maps, which the
				// lunar listener names lunar first.
				birthdayPicker = new BirthdayPicker(EditUserActivity.this,0,
						EditUserActivity.this.hasBirthday, EditUserActivity.this.birthYear,
						EditUserActivity.this.birthMonth, EditUserActivity.this.birthDay,
						EditUserActivity.this.birthHour, false, new BirthdayPicker.OnDateSetListener() {
					@Override
					public void onDateSet(HashMap<String, String> solar, boolean isLeapMonth, HashMap<String, String> lunar) {
						//公历生日的转换
						String year = solar.get("year");
						String month = solar.get("month");
						String day = solar.get("day");
						String hour = solar.get("hour");

						//农历生日的转换
						String lunarYear = lunar.get("year");
						String lunarMonth = lunar.get("month");
						String lunarDay = lunar.get("day");
						String lunarHour = lunar.get("hour");

						// The four picker strings are joined with no separator, so whatever units
						// the picker puts in them become the display text.
						solarBirthday = "" + year + month + day + hour;
						EditUserInfoRequest birthdayRequest = new EditUserInfoRequest();
						birthdayRequest.setKey("birthday");

						// Parsing and then formatting rewrites birthdayTime into the exact
						// "yyyy-MM-dd HH:mm:ss" layout that the substring offsets below depend on;
						// if parsing fails, the cache keeps its previous time.
						birthdayTime = LunarUtils.buildDateTime(year, month, day, hour);

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							String formattedTime = sdf.format(sdf.parse(birthdayTime));
							EditUserActivity.this.userCache.setBirthdayTime(formattedTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Re-reading the cache lets the next picker open on this pick, or on the
						// previous value when the parse above failed.
						String cachedTime = EditUserActivity.this.userCache.getBirthdayTime();
						if (StringUtils.isNotBlank(cachedTime)) {
							birthYear = Integer.parseInt(cachedTime.substring(0,4));
							birthMonth = Integer.parseInt(cachedTime.substring(5,7));
							birthDay = Integer.parseInt(cachedTime.substring(8,10));
							birthHour = Integer.parseInt(cachedTime.substring(11, 13));
							hasBirthday = true;
						}

						birthdayRequest.setValue(birthdayTime);
						sendRequest(birthdayRequest);
						// Two requests are sent, so the EditUserInfoResponse handler may run twice.
						// This flag is cleared on the first run, so the cache is written only once
						// per pick.
						solarPicked = true;
						EditUserActivity.this.isLeapMonth = isLeapMonth;

						// The last character of the lunar year is dropped, the rest is parsed as
						// an integer and one is added before ganzhi formatting; for example, a
						// value whose leading digits are 1990 yields "1991".
						String yearNumber = "" + (Integer.parseInt(lunarYear.substring(0, lunarYear.length() - 1)) + 1);
						String ganzhiYear = GanzhiUtils.formatYear(yearNumber, "0", "0");
						// The lunar hour likewise loses its last character, and the remaining
						// number is mapped to an hour branch name, to which "时" is appended below.
						String hourZhi = LunarUtils.getHourZhi(Integer.parseInt(lunarHour.substring(0, lunarHour.length() - 1)));
						lunarBirthday = ganzhiYear + lunarMonth + lunarDay + hourZhi + "时";
						EditUserInfoRequest lunarBirthdayRequest = new EditUserInfoRequest();
						lunarBirthdayRequest.setKey("lunar_birthday");
						lunarBirthdayRequest.setValue(lunarBirthday);
						sendRequest(lunarBirthdayRequest);
					}
				});
				birthdayPicker.show(birthdayView);
			}
		});

		RelativeLayout modifyLunarBirthdayBg = (RelativeLayout) findViewById(R.id.rl_edituser_lunar_birthday_bg);
		modifyLunarBirthdayBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the solar picker, but the lunar request is sent first and
				// lunarPicked is set between the two sends.
				birthdayPicker = new BirthdayPicker(EditUserActivity.this,0,
						EditUserActivity.this.hasBirthday, EditUserActivity.this.birthYear,
						EditUserActivity.this.birthMonth, EditUserActivity.this.birthDay,
						EditUserActivity.this.birthHour, true, new BirthdayPicker.OnDateSetListener() {
					@Override
					public void onDateSet(HashMap<String, String> lunar, boolean isLeapMonth, HashMap<String, String> solar) {

						//公历生日的转换
						String year = solar.get("year");
						String month = solar.get("month");
						String day = solar.get("day");
						String hour = solar.get("hour");

						//农历生日的转换
						String lunarYear = lunar.get("year");
						String lunarMonth = lunar.get("month");
						String lunarDay = lunar.get("day");
						String lunarHour = lunar.get("hour");

						String yearNumber = "" + (Integer.parseInt(lunarYear.substring(0, lunarYear.length() - 1)) + 1);
						String ganzhiYear = GanzhiUtils.formatYear(yearNumber, "0", "0");
						String hourZhi = LunarUtils.getHourZhi(Integer.parseInt(lunarHour.substring(0, lunarHour.length() - 1)));
						lunarBirthday = ganzhiYear + lunarMonth + lunarDay + hourZhi + "时";
						EditUserInfoRequest lunarBirthdayRequest = new EditUserInfoRequest();
						lunarBirthdayRequest.setKey("lunar_birthday");
						lunarBirthdayRequest.setValue(lunarBirthday);
						sendRequest(lunarBirthdayRequest);
						// The response handler uses this flag to write the cache once for this
						// pick, as the solar picker does with solarPicked.
						lunarPicked = true;
						EditUserActivity.this.isLeapMonth = isLeapMonth;

						solarBirthday = "" + year + month + day + hour;
						EditUserInfoRequest birthdayRequest = new EditUserInfoRequest();
						birthdayRequest.setKey("birthday");

						birthdayTime = LunarUtils.buildDateTime(year, month, day, hour);

						// Same normalization and re-parse as in the solar listener, so the next
						// picker opens on this date.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							String formattedTime = sdf.format(sdf.parse(birthdayTime));
							EditUserActivity.this.userCache.setBirthdayTime(formattedTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						String cachedTime = EditUserActivity.this.userCache.getBirthdayTime();
						if (StringUtils.isNotBlank(cachedTime)) {
							birthYear = Integer.parseInt(cachedTime.substring(0,4));
							birthMonth = Integer.parseInt(cachedTime.substring(5,7));
							birthDay = Integer.parseInt(cachedTime.substring(8,10));
							birthHour = Integer.parseInt(cachedTime.substring(11, 13));
							hasBirthday = true;
						}

						birthdayRequest.setValue(birthdayTime);
						sendRequest(birthdayRequest);
					}
				});
				birthdayPicker.show(lunarBirthdayView);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked here, so a cancelled camera lands in the missing-file
		// branch below, and a cancelled album pick ends at the null-data check.
		if(requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) {
			File avatarFile = null;
			if(requestCode == REQUEST_CAMERA) {
				// The camera was told to write to photoDir/photoFileName, so the file's absence
				// means no photo was taken.
				avatarFile = new File(photoDir, photoFileName);
				if(!avatarFile.exists()) {
					Toast.makeText(getApplicationContext(), R.string.common_open_camera_failed, Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if(requestCode == REQUEST_ALBUM) {
				// A null Intent means the album returned nothing, as after a cancelled pick.
				if(data == null) {
					return;
				}

				Uri selectedUri = data.getData();
				if(selectedUri == null) {
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					return;
				}

				// Resolves the content Uri to a file path through the DATA column. If the cursor
				// is null, the path stays "", and a picture without a path is left as it is.
				String[] filePathColumns = {MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(selectedUri, filePathColumns, null, null, null);
				String imagePath = "";
				if(cursor != null) {
					int imgIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
					cursor.moveToFirst();
					imagePath = cursor.getString(imgIndex);
				}
				if(StringUtils.isBlank(imagePath)) {
					return;
				}

				avatarFile = new File(imagePath);
			}

			// The picture is decoded from its source and written to photoDir/photoFileName; for a
			// camera shot this overwrites the file it was read from.
			Bitmap avatarBitmap = BitmapUtils.loadBitmap(avatarFile.getAbsolutePath());
			BitmapUtils.saveBitmap(photoDir.getAbsolutePath(), photoFileName, avatarBitmap);

			// The bitmap is recycled only after saveBitmap has written it out.
			avatarBitmap.recycle();

			avatarUri = Uri.fromFile(new File(photoDir, photoFileName));
			ImageLoaders.displaySmallImage(avatarUri.toString(), avatarView, imageOptions);
			// Until the upload's TextPayloadResponse arrives, the cached avatar address is this
			// local file Uri.
			UserPrefs.getInstance(getApplicationContext()).setAvatarUrl(avatarUri.toString());

			// request upload token
			sendWithLoading(new UploadTokenRequest());

		} else if(requestCode == REQUEST_EDIT_NAME) {
			// The child reports a change by returning REQUEST_EDIT_NAME as its result code; the
			// new value is in the "INTENT_EDIT_MODIFY_VALUE" extra, and any other result code
			// leaves the name unchanged.
			if(resultCode == REQUEST_EDIT_NAME) {
				if(data == null) {
					return;
				}
				String userName = data.getStringExtra("INTENT_EDIT_MODIFY_VALUE");
				nameView.setText(userName);
				userCache.setUserName(userName);
			}
		} else if(requestCode == REQUEST_EDIT_SEX) {
			// Same contract as the name editor: the result code must equal REQUEST_EDIT_SEX, and
			// the value comes from the "INTENT_EDIT_MODIFY_VALUE" extra.
			if(resultCode == REQUEST_EDIT_SEX) {
				if(data == null) {
					return;
				}
				String sex = data.getStringExtra("INTENT_EDIT_MODIFY_VALUE");
				sexView.setText(sex);
				userCache.setSex(sex);
			}
		}

		// Every path reaches this call except the early returns above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes the string the response carries as the avatar's new address, replacing the local file
	 * Uri both in UserPrefs and in the view.
	 */
	public void onEvent(TextPayloadResponse response) {
		ProgressDialogHelper.dismiss();
		UserPrefs.getInstance(getApplicationContext()).setAvatarUrl(response.getResponseParam());
		ImageLoaders.displaySmallImage(response.getResponseParam(), avatarView, imageOptions);
	}

	/**
	 * Dismisses the progress dialog left open by sendWithLoading; with a null token nothing is
	 * uploaded, and the avatar stays a local file Uri.
	 */
	public void onEvent(UploadTokenResponse tokenResponse) {
		AppLog.debug("ResponseUploadtokenInfo info:" + tokenResponse);
		ProgressDialogHelper.dismiss();
		String token = tokenResponse.getUploadToken();
		if(token != null) {
			// Uploads the re-saved file that avatarUri points to, under the name photoFileName, so
			// the object's key matches the local file name.
			QiniuUploader.upload(avatarUri.getPath(), photoFileName, token);
		}
	}

	/**
	 * The positive button opens the camera, which needs CAMERA and READ_EXTERNAL_STORAGE; the
	 * negative button opens the album, which needs only READ_EXTERNAL_STORAGE; each target is
	 * started only after its permissions are granted.
	 */
	private void showAvatarDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.mine_userinfo_avatar);
		builder.setMessage(R.string.mine_userinfo_dialog_message);
		builder.setPositiveButton(R.string.mine_userinfo_dialog_camera, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				requestPermissionsWithRationale(EditUserActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						if (isSdCardMounted()) {
							dialog.dismiss();
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							photoFileName = ImageFileHelper.getInstance().nextFileName();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								Uri uri = FileProvider.getUriForFile(EditUserActivity.this, "com.peldatro.geomanticomen.fileprovider", new File(photoDir, photoFileName));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

							} else {
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, photoFileName)));
							}
							startActivityForResult(intent, REQUEST_CAMERA);
						} else {
							Toast.makeText(EditUserActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPermissionDenied() {
						Toast.makeText(EditUserActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		builder.setNegativeButton(R.string.mine_userinfo_dialog_album, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				requestPermissionsWithRationale(EditUserActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						// The album flow also needs a fresh name, because the picked image is
						// copied to photoDir under it in onActivityResult.
						photoFileName = ImageFileHelper.getInstance().nextFileName();
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
						startActivityForResult(intent, REQUEST_ALBUM);					}

					@Override
					public void onPermissionDenied() {
						Toast.makeText(EditUserActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		builder.show();
	}

	/**
	 * Only a fully mounted state counts; read-only or absent storage returns false, and the camera
	 * flow then shows a toast instead.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the caller always receives REQUEST_NONE, matching the on-screen
		// back button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(REQUEST_NONE);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * The response content is not examined; any EditUserInfoResponse that arrives while a flag is
	 * set commits the values the picker left in the fields.
	 */
	public void onEvent(EditUserInfoResponse response) {
		if (solarPicked) {
			birthdayView.setText(solarBirthday);
			lunarBirthdayView.setText(lunarBirthday);
			// The birthday saved is the view text just set, which is the same as solarBirthday.
			userCache.setBirthday(birthdayView.getText().toString());
			userCache.setBirthdayTime(birthdayTime);
			userCache.setLunarBirthday(lunarBirthday);
			if (isLeapMonth) {
				// The leap-month flag is stored as "1" or "0".
				userCache.setBirthdayRunMonth("1");
			} else {
				userCache.setBirthdayRunMonth("0");
			}
			solarPicked = false;
		}

		if (lunarPicked) {
			lunarBirthdayView.setText(lunarBirthday);
			birthdayView.setText(solarBirthday);
			userCache.setBirthday(solarBirthday);
			userCache.setBirthdayTime(birthdayTime);
			// The lunar birthday saved is the view text just set, which is the same as
			// lunarBirthday.
			userCache.setLunarBirthday(lunarBirthdayView.getText().toString());
			if (isLeapMonth) {
				userCache.setBirthdayRunMonth("1");
			} else {
				userCache.setBirthdayRunMonth("0");
			}
			lunarPicked = false;
		}
	}
}
