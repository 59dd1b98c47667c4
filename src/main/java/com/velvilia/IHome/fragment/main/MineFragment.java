/*
 * Shows the user's profile tab: it fills name, mobile and head image from values stored in
 * SpUtils, and sends every tapped view through one onClick switch. Tapping a head image opens a
 * bottom sheet for camera or album through the PictureSelector. The picked image returns in
 * onActivityResult under request code 1024, is compressed by Luban and uploaded, and the returned
 * path is saved and shown. Renaming and logout each post to the server and change local state only
 * when the reply body is non-null with code 0.
 */
package com.velvilia.IHome.fragment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.dorledex.pictureselector.PictureSelector;
import com.dorledex.tangyuan.AppFolder;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.dorledex.tangyuan.utils.window.BottomWindow;
import com.velvilia.IHome.AboutUsActivity;
import com.velvilia.IHome.LoginActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.UpdatePswdActivity;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.HeaderUpload;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.ui.personal.HelpCenterActivity;
import com.velvilia.IHome.ui.personal.SettingActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.WindowUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The fields sp, userHead and userName are assigned in onViewCreated, and the click handlers and
 * network callbacks read them, so none of those paths may run before the view has been created.
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    /**
     * Built in onViewCreated with request code 1024, the same value onActivityResult checks before
     * asking it for images; onDestroy releases it.
     */
    public PictureSelector pictureSelector;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout parameters in the XML are not resolved against the
        // container; the system attaches the returned view itself.
        View view = View.inflate(getActivity(), R.layout.fragment_mine,null);
        return view;
    }

    private SpUtils sp;
    private CircleImageView userHead,userHead1;
    private TextView userName;

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        // The 1024 here must stay equal to the requestCode tested in onActivityResult, or picked
        // images are never read back.
        pictureSelector = new PictureSelector(this,"com.velvilia.IHome",1024);
        sp = SpUtils.start();

        // Padding the title bar by the status bar height keeps its content below the status bar.
        root.findViewById(R.id.title_bar).setPadding(0, ScreenUtil.getUtils().getStatusHeight(getActivity()), 0,0);

        /**
         * 设置头像
         */
        userHead = root.findViewById(R.id.iv_head_img);
        // Both head views share one handler, but only userHead ever receives a loaded image, both
        // here and after an upload.
        userHead1 = root.findViewById(R.id.iv_head_img1);
        userHead.setOnClickListener(this);
        userHead1.setOnClickListener(this);

        /**
         * 设置用户名称
         */
        userName = root.findViewById(R.id.tv_user_name);
        TextView userMobile = root.findViewById(R.id.tv_user_mobile);
        // These show whatever was stored last; reName later overwrites "userName" so the label
        // survives a restart.
        userName.setText(sp.getString("userName"));
        userMobile.setText(sp.getString("userMobile"));
        userName.setOnClickListener(this);

        String head = sp.getString("userHead");
        // An empty or missing stored path skips loading; otherwise the path's first character is
        // dropped before appending it to App.baseUrl(), so a stored "/img/a.jpg" loads baseUrl
        // plus "img/a.jpg".
        if (!TextUtils.isEmpty(head)){
            Glide.with(getActivity())
                    .load(App.baseUrl() + head.substring(1))
                    .into(userHead);
        }

        root.findViewById(R.id.view_update_pswd).setOnClickListener(this);
        root.findViewById(R.id.view_help_center).setOnClickListener(this);
        root.findViewById(R.id.view_about).setOnClickListener(this);
        root.findViewById(R.id.tv_exit).setOnClickListener(this);
        root.findViewById(R.id.view_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall out of the switch and do nothing.
        switch (v.getId()){
            case R.id.view_update_pswd:
                startActivity(new Intent(getActivity(), UpdatePswdActivity.class));
                break;
            case R.id.view_help_center://帮助中心
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                break;
            case R.id.view_about://关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_exit://退出
                showLogoutWindow();
                break;
            // Both head ids fall through to the same case and open the same picker sheet.
            case R.id.iv_head_img:
            case R.id.iv_head_img1:
                showSelectWindow();
                break;
            case R.id.view_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_user_name:
                showRenameWindow();
                break;
        }
    }

    /**
     * 注销弹框
     */
    private void showLogoutWindow() {
        new WindowUtils().create(getActivity(), R.layout.window_user_logout, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View content) {
                View cancel = content.findViewById(R.id.cancel);
                View commit = content.findViewById(R.id.commit);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // logout() only queues the request, so the dialog closes at once and the outcome
                // is handled later in the callback.
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void logout() {
        // App.TOKEN identifies the session to the server; the callback runs after the request
        // completes.
        App.networkService.logout(App.TOKEN).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();

                if (body!=null && 0 == body.code){

                    // The flag is written and the exit broadcast to BaseActivity.ACTION_EXIT
                    // receivers is sent before the local tables are cleared and the login screen
                    // opens.
                    sp.saveInt("is_exit", 0);

                    Intent intent = new Intent();
                    intent.setAction(BaseActivity.ACTION_EXIT);
                    getActivity().sendBroadcast(intent);

                    //调用JPush API
                    JPushInterface.stopPush(getActivity());

                    /**
                     * 清空本地的设备和房间数据
                     */
                    GreenDaoHelper.getDao().getAllSubDeviceDao().deleteAll();
                    GreenDaoHelper.getDao().getRoomDao().deleteAll();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Retrofit leaves body() null for non-success HTTP replies, so a null body
                    // shows the fixed fallback text and a non-zero code shows the server's msg.
                    ToastUtils.showStatic(getActivity(), body==null?"请求异常":body.msg);
                }
            }

            // A network failure shows nothing and changes no local state, so the user stays on
            // this page still logged in.
            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {

            }
        });
    }

    /**
     * 修改用户名弹框
     */
    private void showRenameWindow() {
        // The dialog has no title; its content view is attached just before show().
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View rename = View.inflate(getActivity(), R.layout.window_rename_username, null);
        final EditText etRename = rename.findViewById(R.id.et_rename);
        View cancel = rename.findViewById(R.id.cancel);
        View commit = rename.findViewById(R.id.commit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so an empty name only toasts and the user
                // must tap the name again to retry.
                dialog.dismiss();
                // Trimming turns " Bob " into "Bob", and a name of only spaces becomes empty and
                // is rejected.
                final String rename = etRename.getText().toString().trim();
                if (TextUtils.isEmpty(rename)){
                    ToastUtils.showStatic(getActivity(), "用户名不能为空");
                } else {
                    reName(rename);
                }
            }
        });

        dialog.setView(rename);
        dialog.show();
    }

    private void reName(final String rename) {
        // The trimmed name itself is the whole body, sent under a JSON content type with no
        // quoting or wrapping object, so "Bob" is sent as the three bytes Bob.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rename);
        App.networkService.rename(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();

                if (body!=null && 0 == body.code){
                    ToastUtils.showStatic(getActivity(), "用户名修改成功");
                    // Storage and the label change only after the server accepts the name, so both
                    // keep matching the server.
                    sp.saveString("userName", rename);
                    userName.setText(rename);
                } else {
                    ToastUtils.showStatic(getActivity(), body==null?"访问异常":body.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(getActivity(), "访问异常");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes pass to the superclass only; a null selector is also skipped.
        if (requestCode == 1024 && pictureSelector!=null){
            LogUtils.write("picture_result");
            ArrayList<String> resultImgs = pictureSelector.getImages(requestCode, data);
            // Only the first returned path is used, and an empty list leaves everything unchanged.
            if (resultImgs.size()>0){
                compress(new File(resultImgs.get(0)));
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the selector created in onViewCreated; the null check covers destruction before
        // the view was created.
        if (pictureSelector!=null){
            pictureSelector.onDestroy();
        }
    }

    public void compress(File file) {
        // Luban writes its output into the AppFolder directory; with ignoreBy(100), inputs under
        // 100 KB are handed on without compression. onSuccess gets the resulting file and starts
        // the upload, while onError does nothing, so a failed compression neither uploads nor
        // tells the user.
        Luban.with(getActivity())
                .load(file)
                .ignoreBy(100)
                .setTargetDir(AppFolder.get().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.write("file: " + file.getPath());
                        uploadUserHeadImg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * 上传用户头像
     */
    private void uploadUserHeadImg(final File file) {
        // The part is always named "file" with the fixed file name user_head.jpg, whatever the
        // format of the picked image.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "user_head.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        App.networkService.uploadUserHead(App.TOKEN, body).enqueue(new Callback<HeaderUpload>() {
            @Override
            public void onResponse(Call<HeaderUpload> call, Response<HeaderUpload> response) {
                HeaderUpload body = response.body();
                // The saved path and the local file's deletion happen only on success; after a
                // failed upload the file stays on disk.
                if (body!=null && 0==body.code){
                    //保存用户头像
                    sp.saveString("userHead", body.data.cusPath);
                    //删除file文件
                    file.delete();

                    // The same base URL prefix as in onViewCreated has to be used so the cached
                    // path loads the same way on the next start. A page left meanwhile shows the
                    // saved path when it opens again.
                    if (!isAdded()) return;
                    Glide.with(getActivity())
                            .load(App.baseUrl() + body.data.cusPath.substring(1))
                            .into(userHead);

                } else if (isAdded()) {
                    // Toasts are shown only while the fragment is still attached, since
                    // getActivity() is needed for them.
                    ToastUtils.showStatic(getActivity(), body==null?"请求异常":body.msg);
                }
            }

            @Override
            public void onFailure(Call<HeaderUpload> call, Throwable t) {
                if (isAdded()) ToastUtils.showStatic(getActivity(), "请求异常");
            }
        });
    }

    /**
     * 选择拍照或者相册
     */
    private void showSelectWindow() {
        // The sheet's height wraps its content; each option dismisses the sheet before acting.
        BottomWindow.getInstance().show(getActivity(), R.layout.window_select_type, FrameLayout.LayoutParams.WRAP_CONTENT, new BottomWindow.ViewSetting() {
            @Override
            public void onSetting(final Dialog dialog, View content) {
                View camera = content.findViewById(R.id.camera);
                View photo = content.findViewById(R.id.photo);
                View cancel = content.findViewById(R.id.cancel_select);

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The photo does not come back here; it arrives later in onActivityResult
                        // under request code 1024.
                        pictureSelector.takePhoto(true);
                    }
                });

                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // An album pick follows the same path as the camera: onActivityResult,
                        // then compress, then uploadUserHeadImg.
                        pictureSelector.selectPhoto(true);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

}
