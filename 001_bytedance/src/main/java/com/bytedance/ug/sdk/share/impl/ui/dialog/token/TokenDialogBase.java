/*
 * Shared base for the token share dialogs: it holds the bound model and listener, builds the
 * common title, close icon, action button and sharer line, and turns clicks into close, detail or
 * user-detail events for the listener. bind must run before the dialog is shown, because onCreate
 * reads the model and asks the subclass for its layout. onCreate then calls bindUserInfo,
 * bindViews and initExtras in that order. This lets a subclass find its views in bindViews and
 * attach listeners to them in initExtras. Every dismiss also notifies the listener's onDismiss.
 */
package com.bytedance.ug.sdk.share.impl.ui.dialog.token;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.dialog.ShareTokenDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareClickType;
import com.bytedance.ug.sdk.share.api.entity.TokenDialogModel;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.ui.base.BaseDialog;
import com.bytedance.ug.sdk.share.impl.ui.utils.ShareViewUtils;

public abstract class TokenDialogBase extends BaseDialog implements ShareTokenDialog {
    protected Activity activity;
    /**
     * Refers to this same dialog, assigned in the constructor.
     */
    protected Dialog dialog;

    protected TextView titleView;
    private ImageView closeIcon;
    private Button tokenButton;

    /**
     * Put directly before the sharer's name, with no separator, in the user info line.
     */
    protected final String sharedFromText = "此分享来自";

    protected TokenDialogModel dialogModel;
    private ShareTokenDialog.ShareTokenDialogListener listener;


    public TokenDialogBase(@NonNull Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
        this.activity = activity;
        this.dialog = this;
    }

    @Override
    public void bind(TokenDialogModel model, ShareTokenDialog.ShareTokenDialogListener listener) {
        this.dialogModel = model;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from the subclass, and TokenDialogWithPic chooses it from state set
        // in bind, so bind has to come first.
        setContentView(getLayoutId());

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // Full screen width, with the height wrapping the content, centred.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        titleView = findViewById(R.id.title);
        closeIcon = findViewById(R.id.close_icon);
        tokenButton = findViewById(R.id.token_btn);

        // An empty button text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(dialogModel.getButtonText())) {
            tokenButton.setText(dialogModel.getButtonText());
        }

        titleView.setText(dialogModel.getTitle());
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        // APP开发者配置按钮颜色
        int buttonColor = ShareConfigManager.getInstance().getButtonColor();
        // The cast only works when the layout gives the button a GradientDrawable background; any
        // other drawable throws ClassCastException here. setColor tints that drawable with the
        // configured color.
        GradientDrawable tokenDrawable = (GradientDrawable) tokenButton.getBackground();
        tokenDrawable.setColor(buttonColor);

        // APP开发者配置按钮文字颜色
        int buttonTextColor = ShareConfigManager.getInstance().getButtonTextColor();
        tokenButton.setTextColor(buttonTextColor);

        // Tapping the title reports the same detail click as the button.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        bindUserInfo();
        bindViews();

        initExtras();
    }


    // 当前对话框的布局id
    public abstract int getLayoutId();

    // 绘制弹窗UI
    public abstract void bindViews();

    // 初始化事件点击监听
    public abstract void initExtras();

    /**
     * Reports the close click but does not dismiss; closing is left to the listener.
     */
    protected void onCloseClicked() {
        if (listener != null) {
            listener.onClick(true, ShareClickType.CLICK_TYPE_CLOSE, dialogModel);
        }
    }

    /**
     * 点击整个分享弹窗
     */
    protected void onDetailClicked() {
        if (listener != null) {
            listener.onClick(true, ShareClickType.CLICK_TYPE_DETAIL, dialogModel);
        }
    }

    /**
     * 绑定用户相关信息,如果应用没有上报，则不显示
     */
    protected void bindUserInfo() {
        // The line is shown only when user info exists and its name is non-empty. A name "A" gives
        // the text sharedFromText followed directly by "A". Tapping the whole info layout then
        // reports a user-detail click. Otherwise the layout is hidden and no click listener is
        // set.
        TextView userView = findViewById(R.id.share_user_info);
        View userInfoLayout = findViewById(R.id.share_user_info_layout);
        if (dialogModel.getShareUserInfo() != null && !TextUtils.isEmpty(dialogModel.getShareUserInfo().getName())) {
            // 此分享来自xx
            ShareViewUtils.setVisibility(userView, View.VISIBLE);
            userView.setText(sharedFromText + dialogModel.getShareUserInfo().getName());
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(true, ShareClickType.CLICK_TYPE_USER_DETAIL, dialogModel);
                    }
                }
            });
        } else {
            // 不显示头像和用户名称
            ShareViewUtils.setVisibility(userInfoLayout, View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss after every dismissal, including one that follows a close
        // or detail click.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
