/*
 * Builds the share dialog from the pop_share layout: construction inflates the view, sets the
 * window animation and position, and wires each share item to send a fixed integer code through
 * one DialogViewClickListener. Every click is first passed to WmdaAgent.onViewClick. Cancel
 * dismisses the dialog itself, while share items leave dismissal to whoever handles the code, as
 * DisplayUtil does. show() stretches the window to full width with a white background.
 */
package com.dortefen.magicalinsurance.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortefen.magicalinsurance.share.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ShareDialog extends Dialog {

    private LinearLayout ll_parent;
    private LinearLayout iv_share_wx, iv_share_wx_circle, iv_share_sina, iv_share_qq, iv_share_qzone;
    private Button btn_cancel;
    private View view;
    /**
     * Kept as an Activity rather than a plain Context because initView reads its WindowManager to
     * place the window.
     */
    public Activity context;
    private DialogViewClickListener listener;

    /**
     * All three constructors end in initView, so the views and click handlers exist before any
     * setter below can be called.
     */
    public ShareDialog(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShareDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public ShareDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public void initView() {
        // Every findViewById below searches this inflated view, so pop_share must contain all
        // seven ids or setting their listeners throws.
        view = View.inflate(context, R.layout.pop_share, null);
        setContentView(view);

        //设置弹出框出现动画效果
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        //设置显示位置
        wl.x = 0;
        // y takes the display height in pixels, read from the Activity's default display, while x
        // stays 0.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        // Hands the edited attributes back to the dialog so the new position is applied.
        this.onWindowAttributesChanged(wl);

        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);

        iv_share_wx = (LinearLayout) view.findViewById(R.id.iv_share_wx);
        iv_share_wx_circle = (LinearLayout) view.findViewById(R.id.iv_share_wx_circle);
        iv_share_sina = (LinearLayout) view.findViewById(R.id.iv_share_sina);
        iv_share_qq = (LinearLayout) view.findViewById(R.id.iv_share_qq);
        iv_share_qzone = (LinearLayout) view.findViewById(R.id.iv_share_qzone);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        //绑定控件事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Cancel is the only item that closes the dialog itself, and it sends no code to
                // the listener.
                dismiss();
            }
        });

        // Item codes are iv_share_wx 514, iv_share_wx_circle 513, iv_share_sina 517, iv_share_qq
        // 515 and iv_share_qzone 516; DisplayUtil.setData branches on these values.
        iv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Without a listener the tap is only passed to WmdaAgent, and the dialog stays
                // open.
                if (listener != null) {
                    listener.onClick(514);
                }
            }
        });

        iv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (listener != null) {
                    listener.onClick(513);
                }
            }
        });

        iv_share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (listener != null) {
                    listener.onClick(517);
                }
            }
        });

        iv_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (listener != null) {
                    listener.onClick(515);
                }
            }
        });

        iv_share_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (listener != null) {
                    listener.onClick(516);
                }
            }
        });
    }

    @Override
    public void show() {
        // After super.show() the window is resized on every show: full width, height wrapping the
        // content, no decor padding and a white decor background.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void setOnDialogViewClickListener(DialogViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Follows LinearLayout.addView index rules: -1 appends, and an index beyond the current child
     * count throws IndexOutOfBoundsException.
     */
    public void setView(View view, int index) {
        ll_parent.addView(view, index);
    }

    /**
     * 是否显示新浪分享
     */
    public void setSinaVisibility(int visibility) {
        // VISIBLE also makes the item clickable and INVISIBLE makes it unclickable, but GONE
        // changes visibility only and leaves clickability as it was; the four setters below follow
        // the same rule.
        iv_share_sina.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            iv_share_sina.setClickable(true);
        } else if (visibility == View.INVISIBLE) {
            iv_share_sina.setClickable(false);
        }
    }

    /**
     * 是否显示qq空间分享
     */
    public void setQzoneVisibility(int visibility) {
        iv_share_qzone.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            iv_share_qzone.setClickable(true);
        } else if (visibility == View.INVISIBLE) {
            iv_share_qzone.setClickable(false);
        }
    }

    /**
     * 是否显示qq分享
     */
    public void setQQVisibility(int visibility) {
        iv_share_qq.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            iv_share_qq.setClickable(true);
        } else if (visibility == View.INVISIBLE) {
            iv_share_qq.setClickable(false);
        }
    }

    /**
     * 是否显示微信朋友圈分享
     */
    public void setWxCircleVisibility(int visibility) {
        iv_share_wx_circle.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            iv_share_wx_circle.setClickable(true);
        } else if (visibility == View.INVISIBLE) {
            iv_share_wx_circle.setClickable(false);
        }
    }

    /**
     * 是否显示微信分享
     */
    public void setWXVisibility(int visibility) {
        iv_share_wx.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            iv_share_wx.setClickable(true);
        } else if (visibility == View.INVISIBLE) {
            iv_share_wx.setClickable(false);
        }
    }
}
