/*
 * Progress dialog with a frame-animated image and a message, given night or day styling from the
 * same preference the other dialogs read. create builds a new dialog and stores it in a static
 * field. setMessage and onWindowFocusChanged act on that field, so setMessage must follow create
 * and always targets the most recently created dialog.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

public final class LoadingDialog extends Dialog {
    /**
     * Holds one shared dialog, and each create replaces it. Earlier dialogs stay reachable only
     * through references their callers kept.
     */
    private static LoadingDialog instance = null;

    private Context context = null;

    private LoadingDialog(Context context) {
        super(context, R.style.commondialog);
    }

    /**
     * 构造对话框
     */
    public static LoadingDialog create(Context context) {
        instance = new LoadingDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        instance.setContentView(view);


        // 应用主题，给View应用一下样式
        View tempView = view.findViewById(R.id.dialog_content_layout);
        if (AppUtils.isNightMode(context)) {
            tempView.setBackgroundResource(R.drawable.dark_dialog_shape);
        }else {
            tempView.setBackgroundResource(R.drawable.dialog_bg);
        }
        // Centers the dialog on screen.
        instance.getWindow().getAttributes().gravity = Gravity.CENTER; // 指定对话框在屏幕中显示的位置
        instance.setCancelable(true);
        return instance;

    }

    /**
     * 设置要显示的消息
     */
    public static LoadingDialog setMessage(String message) {
        TextView tv_msg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
        if (tv_msg != null) {
            tv_msg.setText(message);
        }
        return instance;

    }



    /**
     * Starts the animation on every focus change, gained or lost. It acts on the static instance,
     * not on this object. The loadingImageView background must be an AnimationDrawable, or the
     * cast throws.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (instance != null) {
            ImageView imageView = (ImageView) instance.findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();// 启动帧动画
            animationDrawable.start();
        }

    }
}
