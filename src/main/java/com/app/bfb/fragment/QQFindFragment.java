/*
 * Shows a button that, when tapped, fetches QQ contact details from the server and opens a chat
 * with the returned number in the installed QQ app. Butter Knife binds the button and the click
 * handler in onCreateView, and onDestroyView releases that binding. The request shows the shared
 * progress hud from BaseFragment, and each callback dismisses it, so it is cleared after a reply
 * or a network failure.
 */
package com.app.bfb.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BindingInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;

import retrofit2.Call;

public class QQFindFragment extends BaseFragment {


    @BindView(R.id.open_qq)
    Button openQq;
     /**
      * Set in onCreateView, and onDestroyView relies on it having been set there.
      */
     Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.qq_find, container, false);
         unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.open_qq)
    public void onViewClicked() {
        qqrobot();
    }

    private void qqrobot() {
        hud.show();
        DataManager.getInstance().getQQRobotInfo(new IHttpResponseListener<BindingInfo>() {
            @Override
            public void onSuccess(BindingInfo response) {
                hud.dismiss();
                // A code of 200 means the lookup succeeded; any other code shows the server's own
                // message instead.
                if (response.code == 200) {
                    // The package is checked first because startActivity throws when no installed
                    // app can handle the mqqwpa scheme.
                    if(Util.isAppInstalled(mContext,"com.tencent.mobileqq")) {
                        // The returned number becomes the uin parameter; for example, qq 12345
                        // yields a URI ending in uin=12345.
                        String urlQq = "mqqwpa://im/chat?chat_type=wpa&uin=" + response.data.qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlQq)));
                    }else{
                        ToastUtil.showToast(mContext,"请先安装QQ");
                    }
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // There is no response object on failure, so a generic connection-error string is
                // shown instead of a server message.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });

    }

}
