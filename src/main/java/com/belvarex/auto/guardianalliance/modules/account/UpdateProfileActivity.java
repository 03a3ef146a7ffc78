/*
 * Edits the signed-in account's profile: name, signature, sex and avatar. setupAccountInfo fills
 * the form from the AccountInfo held by AccountHelper and keeps sex and avatar in sexValue and
 * avatarValue, which choseSex and the photo upload in onActivityResult then change. The avatar
 * opens an action sheet that starts SelectPhotoActivity, and the returned image is uploaded
 * through StorageHelper so its key becomes the new avatarValue. attemptSave sends all four values,
 * and on success writes them back to the cached account and closes the screen.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jph.takephoto.model.TImage;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.UpdateAccountInfo;
import com.belvarex.auto.guardianalliance.modules.SelectPhotoActivity;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;
import com.belvarex.auto.guardianalliance.storage.UploadHandler;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UpdateProfileActivity.class.getName();

    @BindView(R.id.account)
    TextView accountView;

    @BindView(R.id.account_avatar)
    ImageView accountAvatarView;

    @BindView(R.id.account_name)
    TextView accountNameView;

    @BindView(R.id.account_signature)
    TextView accountSignatureView;

    @BindView(R.id.account_sex)
    TextView accountSexView;


    @BindView(R.id.action_update)
    TextView updateButton;

    /**
     * 0 means no sex chosen; otherwise it is a 1-based position in the sex_data array.
     */
    private int sexValue;

    private String sexText;

    /**
     * Storage key of the avatar, not a URL; StorageHelper.urlWithKey builds the URL whenever the
     * image is loaded.
     */
    private String avatarValue;

    /**
     * Kept in a field so the item listener can dismiss the dialog that the builder chain creates.
     */
    private AlertDialog sexAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        ButterKnife.bind(this);

        KeyboardUtils.hideSoftInput(this);
        setupAccountInfo();
        accountSexView.setOnClickListener(this);
        accountAvatarView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    private void setupAccountInfo() {
        // Reads the account held by AccountHelper, which attemptSave also updates after a
        // successful save.
        AccountInfo account = AccountHelper.getInstance().getAccountInfo();
        accountView.setText(account.getAccount());
        accountNameView.setText(account.getName());
        accountSignatureView.setText(account.getSignature());

        sexValue = account.getSex();
        sexText = "";
        // Maps the 1-based value onto the array: a sex of 2 shows the array's second entry, while
        // 0 leaves the text empty.
        if (sexValue > 0) {
            sexText = getResources().getStringArray(R.array.sex_data)[sexValue - 1];
        }
        accountSexView.setText(sexText);

        avatarValue = account.getAvatar();
        // With no avatar key nothing is loaded into the image view; otherwise Glide loads the
        // key's URL and shows default_avatar until it arrives.
        if (!StringUtil.isEmpty(account.getAvatar())) {
            String url = StorageHelper.urlWithKey(account.getAvatar(), StorageHelper.imageControl(96));
            Glide.with(this)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar))
                    .into(accountAvatarView);
        }

        accountSignatureView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_avatar:
                choseAvatar();
                break;

            // Saves like the title bar and the signature's done action.
            case R.id.action_update:
                attemptSave();
                break;

            case R.id.account_sex:
                choseSex();
                break;
        }
    }

    private void choseSex() {
        final String[] sexs = getResources().getStringArray(R.array.sex_data);
        // Converts back to a 0-based index for the dialog; a sexValue of 0 gives -1, so no item
        // starts checked.
        int index = sexValue - 1;

        sexAlert = new AlertDialog.Builder(this)
                .setSingleChoiceItems(sexs, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String text = sexs[i];
                        sexText = text;
                        // Stores the 1-based value, so picking the first entry sets sexValue to 1;
                        // only the local state changes until the next save.
                        sexValue = i + 1;

                        accountSexView.setText(text);

                        sexAlert.dismiss();
                    }
                })
                .setTitle(R.string.please_select)
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void choseAvatar() {
        // Offers to take or pick a photo; the chosen image comes back through onActivityResult.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(getString(R.string.take_photo), getString(R.string.select_photo))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        Log.d(TAG, "关闭");
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The first button takes a photo, the second picks one from the album
                        if (index == 0) {
                            SelectPhotoActivity.startActivity(UpdateProfileActivity.this, SelectPhotoActivity.MODE_TAKE_PHOTO);
                        } else {
                            SelectPhotoActivity.startActivity(UpdateProfileActivity.this, SelectPhotoActivity.MODE_PICK_PHOTO);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the photo picker's request code with RESULT_OK. The picked image arrives as
        // a TImage under its result key.
        if (requestCode == SelectPhotoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            TImage image = (TImage)data.getExtras().get(SelectPhotoActivity.RESULT_KEY);
            File file = new File(image.getOriginalPath());
            // Uploads the picked image's original file under a key built from its path, with
            // progress shown until the upload reports back.
            String key = StorageHelper.imageKey(image.getOriginalPath());
            showProgress();
            StorageHelper.getInstance().put(false, file, key, new UploadHandler() {
                @Override
                public void onSuccess(String key, boolean isExists) {
                    hideProgress();
                    // Only the local avatar key and preview change here; the profile on the server
                    // keeps the old avatar until attemptSave succeeds.
                    avatarValue = key;
                    String url = StorageHelper.urlWithKey(avatarValue, StorageHelper.imageControl(96));
                    Glide.with(UpdateProfileActivity.this)
                            .load(url)
                            .apply(new RequestOptions().placeholder(R.drawable.default_avatar))
                            .into(accountAvatarView);
                }

                @Override
                public void onError(Throwable error) {
                    hideProgress();
                    error.printStackTrace();
                    // After a failed upload avatarValue keeps its earlier key, so a later save
                    // sends the previous avatar.
                    showToast(R.string.error_field_required);
                }
            }, null);
        }
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // The right-side button and text save the profile; any other action goes to the base
        // handler.
        if (CommonTitleBar.ACTION_RIGHT_BUTTON == action || CommonTitleBar.ACTION_RIGHT_TEXT == action) {
            attemptSave();
        } else {
            super.onTitleBarClicked(v, action, extra);
        }
    }

    private void attemptSave() {
        // Reads name and signature from the views and sex and avatar from the fields, and sends
        // them without any local checks.
        final UpdateAccountInfo updateAccountInfo = new UpdateAccountInfo();
        updateAccountInfo.setName(accountNameView.getText().toString());
        updateAccountInfo.setSex(sexValue);
        updateAccountInfo.setSignature(accountSignatureView.getText().toString());
        updateAccountInfo.setAvatar(avatarValue);

        ServiceUtil.apiService()
                .updateAccount(updateAccountInfo)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        // A refused update shows the server's message and keeps the screen open
                        // with the edits intact.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                            return;
                        }

                        // Copies the sent values into the cached AccountInfo and passes it to
                        // AccountHelper.updateAccount, so the held account matches what the server
                        // accepted.
                        AccountInfo account = AccountHelper.getInstance().getAccountInfo();
                        account.setName(updateAccountInfo.getName());
                        account.setSex(updateAccountInfo.getSex());
                        account.setAvatar(updateAccountInfo.getAvatar());
                        account.setSignature(updateAccountInfo.getSignature());
                        AccountHelper.getInstance().updateAccount(account);

                        showToast(R.string.update_success);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        // A transport failure only shows a toast; the screen stays open for
                        // another try.
                        t.printStackTrace();
                        showToast(R.string.error_field_required);
                    }
                }));
    }
}
