/*
 * Shows the signed-in user's profile rows and lets the user change the avatar. The other rows pass
 * control to editors on the host PersonalEditActivity. Profile data comes from getUserInfo when
 * the view is created. It is fetched again when the fragment is shown after an avatar change. An
 * avatar change runs through these steps in order: a permission check, the pick dialog, the camera
 * or the gallery, the system crop, and then handleCropResult, which saves a JPEG. uploadAvatar
 * then either reuses a mid from the server or sends the bytes through uploadImage, and both routes
 * end in updateAvatar. imageUri carries the source image from one activity result to the next.
 */
package com.cyratia.stock.master.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.PersonalEditActivity;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.callback.ResponseCallback;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;
import com.cyratia.stock.master.entities.User;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.MD5Util;
import com.cyratia.stock.master.utils.PathUtil;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.utils.UriParseForKItKat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Expects PersonalEditActivity as host: onActivityCreated, onHiddenChanged and onResume all cast
 * getActivity() to it.
 */
public class UserEditFragment extends BaseFragment {
  @BindView(R.id.user_avatar)
  ImageView mUserAvatar;
  @BindView(R.id.ll_avatar)
  LinearLayout mLlAvatar;
  @BindView(R.id.user_name)
  TextView mUserName;
  @BindView(R.id.ll_user_name)
  LinearLayout mLlUserName;
  @BindView(R.id.tv_user_uid)
  TextView mUserUid;
  @BindView(R.id.ll_user_uid)
  LinearLayout mLlUserUid;
  @BindView(R.id.user_phone)
  TextView mUserPhone;
  @BindView(R.id.ll_user_phone)
  LinearLayout mLlUserPhone;
  @BindView(R.id.user_tips)
  TextView mUserTips;
  @BindView(R.id.ll_user_tips)
  LinearLayout mLlUserTips;
  @BindView(R.id.user_work)
  TextView mUserWork;
  @BindView(R.id.ll_user_work)
  LinearLayout mLlUserWork;
  @BindView(R.id.user_des)
  TextView mUserDes;
  @BindView(R.id.ll_user_des)
  LinearLayout mLlUserDes;
  @BindView(R.id.activity_personal_edit)
  ScrollView mActivityPersonalEdit;

  /**
   * Set in onActivityCreated. loadUserInfo's callback, bindPhone, onClick and onLeftButtonClick
   * call into it.
   */
  private PersonalEditActivity activity;
  //提示框
  private AlertDialog pickDialog;
  /**
   * Source image for the next crop. openCamera and the gallery result set it. Case 5 and the
   * fallback in handleCropResult read it, so it must persist between starting an activity and
   * getting its result; the saved state keeps it across a recreation.
   */
  private Uri imageUri;
  /**
   * File path resolved from the gallery Uri in onActivityResult; it is used there only to build
   * imageUri.
   */
  private String imagePath;
  private View rootView;
  /**
   * Set true once the server accepts a new avatar and cleared when the pick dialog is cancelled.
   * onHiddenChanged reads it to decide whether to refetch the profile.
   */
  private boolean avatarUpdated;


  /**
   * Fetches the profile for the session's current uid. When it arrives, the session copy is
   * replaced first and then every text row and the avatar are filled from the same User object.
   */
  private void loadUserInfo() {
    ApiClient.getApiService()
             .getUserInfo(UserSession.getInstance()
                                     .getCurrentUser().uid)
             .enqueue(new ResponseCallback<Common>() {
               @Override public void onSuccess(Attachment attachment) {
                 // A response without a user leaves both the session and the views as they were.
                 if (attachment.user != null) {
                   UserSession.getInstance()
                              .updateUser(attachment.user);
                   User user = attachment.user;
                   // Glide is given the application context, so this request follows the
                   // application's lifecycle rather than the activity's.
                   Context context = activity.getApplicationContext();
                   Glide.with(context)
                        .load(user.headImg)
                        .bitmapTransform(new Transformation[] { new CropCircleTransformation(activity) })
                        .placeholder(R.mipmap.icon_user_center_def)
                        .into(mUserAvatar);
                   mUserName.setText(user.uname);
                   // The uid is converted to text so that setText receives a CharSequence; a plain
                   // int passed to setText would be read as a string resource id.
                   mUserUid.setText(String.valueOf(user.uid));
                   // When the phone, description or identity is null or empty, placeholder text is
                   // shown instead of a blank row.
                   mUserPhone.setText(TextUtils.isEmpty(user.phone) ? "尚未绑定" : user.phone);
                   mUserDes.setText(TextUtils.isEmpty(user.desc) ? "尚未编辑" : user.desc);
                   mUserWork.setText(TextUtils.isEmpty(user.identity) ? "尚未编辑" : user.identity);
                 }
               }
             });
  }

  /**
   * Sends the media id under "mid" to editInfo. On success, the user that comes back replaces the
   * session copy.
   */
  private void updateAvatar(long mid) {
    HashMap<String, String> map = new HashMap<>();
    map.put("mid", String.valueOf(mid));
    ApiClient.getApiService()
             .editInfo(map)
             .enqueue(new ResponseCallback<Common>() {
               @Override public void onSuccess(Attachment attachment) {
                 if (attachment != null) {
                   UserSession.getInstance()
                              .updateUser(attachment.user);
                   Logcat.d("更新用户头像完成" + attachment.user.headImg);
                   // Marks the change so the next time the fragment is unhidden, onHiddenChanged
                   // reloads the profile from the server.
                   avatarUpdated = true;
                   ToastUtil.show(getContext(),
                                  getString(R.string.edit_commit_success));
                 }
               }
             });
  }

  /**
   * Starts the system crop on uri and asks for the result to be written to temp.jpg in the image
   * directory. The result comes back as request code 3.
   */
  private void cropImage(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    File cropImg = new File(PathUtil.getInstance()
                                    .getImagePath(), "temp.jpg");
    intent.putExtra("crop", "true");
    // 245 to 245 is a 1:1 ratio, so the crop frame is square, and the 200 by 200 output keeps that
    // shape.
    intent.putExtra("aspectX", 245);   // 裁剪框比例
    // Grants the crop app read access to the source. This is needed when uri is a FileProvider
    // content Uri on API 24 and above.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra("aspectY", 245);
    intent.putExtra("outputX", 200);   // 输出图片大小
    intent.putExtra("outputY", 200);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropImg));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    // With return-data set to false, the crop app writes to EXTRA_OUTPUT instead of putting the
    // bitmap into the result Intent.
    intent.putExtra("return-data", false);
    startActivityForResult(intent, 3);
  }

  /**
   * Headers carry the session's app tag as vinfo, plus the SHA-1, the byte length,
   * suffix "jpg" and type "1". On success the returned mid goes to updateAvatar.
   */
  private void uploadImage(File file, String sha1) {
    Map<String, String> headers = new HashMap<>();
    String token = UserSession.getInstance()
                              .getAppTag();
    headers.put("vinfo", token);
    headers.put("sha1", sha1);
    // Decimal text of the byte count: a 35000-byte file sends "35000".
    headers.put("size", String.valueOf(file.length()));
    headers.put("suffix", "jpg");
    headers.put("type", "1");
    //文件类型
    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
    ApiClient.getApiService()
             .uploadFile(headers, requestBody)
             .enqueue(new ResponseCallback<Common>() {
               // Runs the base error handling first, then shows the server's message as a toast.
               @Override public void onError(String msg) {
                 super.onError(msg);
                 ToastUtil.show(activity, msg);
               }

               @Override public void onSuccess(Attachment attachment) {
                 ToastUtil.show(activity, "上传成功");
                 // The avatar on the server does not change until updateAvatar succeeds with this
                 // mid.
                 updateAvatar(attachment.mid);
               }
             });
  }

  /**
   * Writes the bitmap to path as a JPEG at quality 70, replacing any file already there. Returns
   * false when the file cannot be opened, for example when its directory does not exist; otherwise
   * returns what compress reports.
   */
  static boolean saveBitmap(Bitmap bitmap, String path) {
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    int quality = 70;
    FileOutputStream stream;
    try {
      stream = new FileOutputStream(path);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }
    return bitmap.compress(format, quality, stream);
  }

  /**
   * Opens the phone editor only when the session user has no phone; otherwise it shows a toast and
   * changes nothing.
   */
  private void bindPhone() {
    String phone = UserSession.getInstance()
                              .getCurrentUser().phone;
    if (TextUtils.isEmpty(phone)) {
      activity.showPhoneEdit();
    } else {
      ToastUtil.show(getContext(), "您已经绑定过手机了！");
    }
  }

  private void onAvatarClick() {
    requestCameraPermission();
  }

  /**
   * The 123 in the annotation matches the request code passed to requestPermissions, so a grant
   * for that request runs this method again and reaches showPickDialog.
   */
  @AfterPermissionGranted(123)
  private void requestCameraPermission() {
    // Both permissions are required together: the camera for capture, and storage read for the
    // gallery file path used in onActivityResult.
    String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };
    if (EasyPermissions.hasPermissions(getActivity(), perms)) {
      showPickDialog();
    } else {
      EasyPermissions.requestPermissions(this,
                                         "如果想要进行拍照或从相机选取照片，请授予权限",
                                         123,
                                         perms);
    }
  }

  /**
   * 弹出选择框
   */
  private void showPickDialog() {
    // Builds a new dialog on each call and stores it in pickDialog, so uploadAvatar can dismiss
    // the latest one.
    pickDialog = new AlertDialog.Builder(getActivity(), R.style.CancelDialog).create();
    View layout = LayoutInflater.from(getActivity())
                                .inflate(R.layout.dialog_take_pictrue, null);
    // The dialog is shown before its window is configured. AlertDialog installs its own content
    // when first shown, so the layout set afterwards replaces it, and the size and gravity apply
    // to the created window.
    pickDialog.show();
    Window window = pickDialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    window.setContentView(layout);      //设置window布局
    window.setGravity(Gravity.BOTTOM);   //设置弹出位置
    //点击拍照
    layout.findViewById(R.id.btn_pick_camera)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              pickDialog.dismiss();
              openCamera();
            }
          });
    //点击从相册选择
    layout.findViewById(R.id.btn_pick_photos)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              pickDialog.dismiss();
              openGallery();
            }
          });
    //点击取消
    layout.findViewById(R.id.btn_pick_cancel)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              pickDialog.dismiss();
              // Cancelling clears avatarUpdated, so a later unhide does not reload the profile for
              // an earlier change.
              avatarUpdated = false;
            }
          });
  }

  /**
   * 打开相机
   */
  private void openCamera() {
    // The camera writes its photo to temp.jpg in the image directory, the same file cropImage
    // names as its output. The result comes back as request code 5.
    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File cropImg = new File(PathUtil.getInstance()
                                    .getImagePath(), "temp.jpg");
    if (Build.VERSION.SDK_INT >= 24) {
      intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      String fileProvider = "com.cyratia.stock.master.fileProvider";
      imageUri = FileProvider.getUriForFile(getContext(), fileProvider, cropImg);
    } else {
      imageUri = Uri.fromFile(cropImg);
    }
    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    startActivityForResult(intentFromCapture, 5);
  }

  /**
   * 打开相册
   */
  private void openGallery() {
    // Accepts any image MIME type. The chosen item comes back as request code 2.
    Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
    intentFromGallery.setType("image/*"); // 设置文件类型
    startActivityForResult(intentFromGallery, 2);
  }

  /**
   * 处理返回的图片
   *
   * @param data 返回的data
   */
  private void handleCropResult(Intent data) {
    // Prefers a bitmap in the "data" extra and otherwise decodes imageUri. Each save gets a new
    // name, "<current millis>.jpg". The preview and the upload happen only when a photo was decoded
    // and saved.
    Bitmap photo = null;
    // data is non-null here, because onActivityResult checks it before calling this method.
    Bundle extras = data.getExtras();
    if (extras != null) {
      photo = extras.getParcelable("data");
    }
    if (photo == null) {
      try {
        // On IOException the trace is printed and photo stays null, so nothing is saved or
        // uploaded.
        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // A clock value of 123456 millis gives "<image dir>/123456.jpg", so earlier saves are not
    // overwritten.
    String path = PathUtil.getInstance()
                          .getImagePath()
                          .toString() + "/" + System.currentTimeMillis() + ".jpg";
    if (photo != null && saveBitmap(photo, path)) {
      // The square bitmap is shown right away. uploadAvatar later replaces it with the
      // circle-cropped saved file.
      mUserAvatar.setImageBitmap(photo);
      Logcat.e(path);
      uploadAvatar(path);
    }
  }

  /**
   * Sends the app tag and the saved file's SHA-1 to beginUpload, then branches on the mid that
   * comes back.
   */
  private void uploadAvatar(final String path) {
    String sha1 = MD5Util.sha1(new File(path));
    ApiClient.getApiService()
             .beginUpload(UserSession.getInstance()
                                   .getAppTag(), sha1)
             .enqueue(new ResponseCallback<Common>() {
               @Override public void onSuccess(Attachment attachment) {
                 long mid = attachment.mid;
                 // A mid of 0 sends the file through uploadImage, which calls updateAvatar with
                 // the new mid. Any other mid goes straight to updateAvatar without sending the
                 // bytes.
                 if (mid == 0L) {
                   uploadImage(new File(path), sha1);
                 } else {
                   updateAvatar(mid);
                   // Only this branch closes a dialog that is still showing.
                   if (pickDialog != null) {
                     if (pickDialog.isShowing()) {
                       pickDialog.dismiss();
                     }
                   }
                 }
                 Context context = getActivity().getApplicationContext();
                 Glide.with(context)
                      .load("file://" + path)
                      .bitmapTransform(new Transformation[] { new CropCircleTransformation(context) })
                      .placeholder(R.mipmap.icon_user_center_def)
                      .into(mUserAvatar);
               }
             });
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflates without attaching to the container, as a fragment's view must be. The bind call
    // that follows fills the @BindView fields and the click handler before any of them is used.
    rootView = inflater.inflate(R.layout.fragment_user_edit, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  /**
   * Acts only on RESULT_OK. Any other result code, for example a cancelled camera, falls through
   * to super alone.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 2: //读取相册
          Uri uri = data.getData();
          // Turns the picked content Uri into a file path, which is then wrapped in a Uri suitable
          // for the crop app.
          imagePath = UriParseForKItKat.getPath(getActivity(), uri);
          if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getContext(),
                                                  "com.cyratia.stock.master.fileProvider",
                                                  new File(imagePath));
          } else {
            imageUri = Uri.fromFile(new File(imagePath));
          }
          cropImage(imageUri);
          break;
        case 3: //裁切图片
          // The crop app may return no Intent, and handleCropResult dereferences data.
          if (data != null) {
            Logcat.d(data);
            handleCropResult(data);
          }
          break;
        case 5:
          // On API 24 and above, imageUri still holds the FileProvider Uri set by openCamera.
          // Below that, it is rebuilt as a file Uri to the same temp.jpg.
          if (Build.VERSION.SDK_INT >= 24) {
            cropImage(imageUri);
          } else {
            imageUri = Uri.fromFile(new File(PathUtil.getInstance()
                                                     .getImagePath(), "temp.jpg"));
            cropImage(imageUri);
          }
          break;
      }
    }
    // Called for every request and result code, after this fragment's own handling.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views are bound by this point. The request is asynchronous, so they are filled only when
    // the response arrives.
    loadUserInfo();
  }

  @Override
  public void scrollToTop() {

  }

  /**
   * The back button closes the whole host activity, not only this fragment.
   */
  @Override public void onLeftButtonClick(final View view) {
    activity.finish();
  }

  @Override public void onRightButtonClick(final View view) {

  }

  @Override public void setNetStateVisibility(final int visibility) {

  }

  /**
   * Caches the host and restores imageUri. The cast throws ClassCastException if the host is not a
   * PersonalEditActivity.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (PersonalEditActivity) getActivity();
    if (savedInstanceState != null) {
      imageUri = savedInstanceState.getParcelable("imageUri");
    }
  }

  /**
   * Uses the same "imageUri" key that onActivityCreated reads back.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("imageUri", imageUri);
  }

  /**
   * Runs each time the host shows or hides this fragment. The title and right text are set on
   * every change, and the profile is refetched only when the fragment becomes visible after an
   * avatar update.
   */
  @Override public void onHiddenChanged(final boolean hidden) {
    super.onHiddenChanged(hidden);
    final PersonalEditActivity activity = (PersonalEditActivity) getActivity();
    activity.setRightText("");
    if (!hidden) {
      if (avatarUpdated) {
        loadUserInfo();
      }
    }
    activity.setTitle("编辑资料");
    activity.setRightText("");
  }

  /**
   * Sends each bound row to its handler. The phone row goes through bindPhone, which opens the
   * editor only when no phone is bound yet.
   */
  @OnClick(value = { R.id.ll_avatar, R.id.ll_user_name, R.id.ll_user_phone, R.id.ll_user_tips, R.id.ll_user_work, R.id.ll_user_des })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_avatar:
        onAvatarClick();
        break;
      case R.id.ll_user_name:
        activity.showNameEdit();
        break;
      case R.id.ll_user_phone:
        bindPhone();
        break;
      case R.id.ll_user_work:
        activity.showWorkEdit();
        break;
      case R.id.ll_user_des:
        activity.showDesEdit();
        break;
    }
  }

  /**
   * Clears the right button text and hides the soft keyboard, using the window token of a view in
   * this layout.
   */
  @Override public void onResume() {
    super.onResume();

    PersonalEditActivity activity = (PersonalEditActivity) getActivity();
    activity.setRightText("");
    activity.hideKeyboard(mUserAvatar.getWindowToken());
  }
}
