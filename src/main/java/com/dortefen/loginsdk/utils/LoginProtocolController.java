/*
 * Renders the login or registration agreement line in a TextView. parseCompact picks a title from
 * the protocol id and copies LoginSetting.protocols. For the gateway id it also appends one fixed
 * agreement for gateway types 1 to 3, plus an authorization tip formatted with the app name.
 * initProtocols joins the title, names and tip into one string and covers each name that has a
 * link or page with a ProtocolSpan. A tap on that span opens either an in-app activity or
 * UserCommonWebActivity.
 */
package com.dortefen.loginsdk.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 *
 * 登录协议处理
 */
@Keep
public class LoginProtocolController {
    /**
     * Values for parseCompact's protocolId; any other value leaves the title null, so nothing is
     * rendered.
     */
    public static int LOGIN_TIPS = 0x1;

    public static int REGISTER_TIPS = 0x2;
    public static int GATEWAY_TIPS = 0x3;//一键登录

    private static final String TAG = LoginProtocolController.class.getName();

    public void parseCompact(Bundle params, TextView tvProtocol, int protocolId) {
        if (params == null || tvProtocol == null) {
            LOGGER.d(TAG, "params == null || protocolView == null");
            return;
        }

        // getInt returns 0 when the key is missing, and 0 matches none of the gateway branches.
        int gatewayType = params.getInt("com.dortefen:loginsdk:gateway_type");
        String tips = null;
        String protocolTitle = null;
        // A copy, so the gateway entries added below never change the shared
        // LoginSetting.protocols list.
        ArrayList<ProtocolBean> protocolBeans = new ArrayList<>(LoginSetting.protocols);
        if (protocolId == REGISTER_TIPS) {
            //用户协议标题
            protocolTitle = tvProtocol.getContext().getString(R.string.loginsdk_register_protocol);
        } else if (protocolId == LOGIN_TIPS) {
            //用户协议标题
            protocolTitle = tvProtocol.getContext().getString(R.string.loginsdk_login_protocol);
        } else if (protocolId == GATEWAY_TIPS) {
            try {
                ArrayList<String> titles = new ArrayList<>();
                final ArrayList<String> urls = new ArrayList<>();
                // Each known gateway type adds one title and one link; other types add none,
                // leaving only the configured protocols.
                if (gatewayType == 2) {
                    titles.add("《中国移动认证服务条款》");
                    urls.add("https://wap.cmpassport.com/resources/html/contract.html");
                } else if (gatewayType == 3) {
                    titles.add("《中国联通认证服务协议》");
                    urls.add("http://m.zzx.cnklog.com/html/oauth/protocol2.html");
                } else if (gatewayType == 1) {
                    titles.add("《中国电信认证服务条款》");
                    urls.add("https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                } else {
                    LOGGER.d(TAG, "parseCompact:gatewayType : " + gatewayType);
                }

                String[] showTitles = titles.toArray(new String[]{});
                String[] showUrls = urls.toArray(new String[]{});
                ProtocolBean proSdk;
                // showUrls[i] relies on both lists having grown together, one link per title.
                for (int i = 0; i < showTitles.length; i++) {
                    proSdk = new ProtocolBean();
                    proSdk.protocolName = showTitles[i];
                    proSdk.protocolLink = showUrls[i];
                    protocolBeans.add(proSdk);
                }
                //用户协议标题
                protocolTitle = tvProtocol.getContext().getString(R.string.loginsdk_login_protocol);
                //授权标题
                tips = String.format(tvProtocol.getContext().getString(R.string.loginsdk_auth_protocol), LoginSetting.APP_NAME);
            } catch (Exception e) {
                // After a failure here, title and tips can stay null, and a null title stops
                // initProtocols before anything is shown.
                LOGGER.d(TAG, "parseCompact:", e);
            }
        }
        //开始渲染
        LoginProtocolController protocolController = new LoginProtocolController();
        protocolController.initProtocols(tvProtocol, protocolTitle, tips, protocolBeans);
    }


    /**
     * 渲染所有协议
     */
    private void initProtocols(TextView view, String protocolTitle, String tips, ArrayList<ProtocolBean> protocolBeans) {
        // Returns before setVisibility, so the view keeps its earlier visibility and text when
        // there is nothing to render.
        if (view == null || TextUtils.isEmpty(protocolTitle) || protocolBeans == null || protocolBeans.size() <= 0) {
            LOGGER.d(TAG, "initProtocols:Parmas is null");
            return;
        }
        view.setVisibility(View.VISIBLE);
        //拼接展示文本
        StringBuilder sbLength = new StringBuilder(protocolTitle);
        int protocols = protocolBeans.size();

        ProtocolBean protocolSdk;
        // Example: title T, names 《A》 and 《B》, tips X give T《A》&《B》X followed by a space; an entry
        // with an empty name still adds its & separator.
        for (int i = 0; i < protocols; i++) {
            if (i != 0) {
                sbLength.append("&");
            }
            protocolSdk = protocolBeans.get(i);
            if (!TextUtils.isEmpty(protocolSdk.protocolName)) {
                sbLength.append(protocolSdk.protocolName);
            }
        }

        if (!TextUtils.isEmpty(tips)) {
            sbLength.append(tips);
        }

        sbLength.append(" ");

        SpannableString protocolSpannable = new SpannableString(sbLength.toString());
        //开始渲染原始协议
        for (int i = 0, size = protocolBeans.size(); i < size; i++) {
            ProtocolBean protocolBean = protocolBeans.get(i);
            // An entry with neither a link nor a page keeps its name as plain text, with no span.
            if (TextUtils.isEmpty(protocolBean.protocolLink) && protocolBean.protocolPage == null) {
                continue;
            }

            ProtocolSpan protocolSpan = new ProtocolSpan(view, protocolBean);
            // indexOf finds the first occurrence in the whole text, so a name that also appears in
            // the title or in an earlier name gets its span at that earlier spot.
            int startIndex = sbLength.indexOf(protocolBean.protocolName);

            protocolSpannable.setSpan(protocolSpan, startIndex, startIndex + protocolBean.protocolName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(protocolSpannable);
        // setTextSize(float) takes sp, so 11 scales with the user's font size setting.
        view.setTextSize(11);
        view.setLinkTextColor(view.getContext().getResources().getColor(R.color.loginsdk_protocol_content_color));
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the TextView so it can resolve colors and start activities from the view's Context.
     */
    private static class ProtocolSpan extends ClickableSpan {
        private final ProtocolBean bean;
        private TextView textView;

        public ProtocolSpan(TextView textView, ProtocolBean bean) {
            this.bean = bean;
            this.textView = textView;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and draws the name in the same color that
            // initProtocols sets as the link color.
            ds.setUnderlineText(false);
            ds.setColor(textView.getContext().getResources().getColor(R.color.loginsdk_protocol_content_color));
        }

        @Override
        public void onClick(View widget) {
            // The click is reported first, even when bean is null.
            WmdaAgent.onViewClick(widget);
            if (bean == null) {
                return;
            }

            // A page class takes precedence over a link; it is started by class name inside the
            // view's own package, so it must be an activity of this app or startActivity throws.
            if (bean.protocolPage != null) {
                String labelName = bean.protocolPage.getCanonicalName();
                Intent intent = new Intent();
                intent.setClassName(textView.getContext().getPackageName(), labelName);
                textView.getContext().startActivity(intent);
            } else if (!TextUtils.isEmpty(bean.protocolLink)) {
                // Otherwise the link opens in UserCommonWebActivity, which receives the protocol
                // name, the link and type 1.
                UserCommonWebActivity.startWebActivityWithType(widget.getContext(), bean.protocolName, bean.protocolLink, 1);
            } else {
                LOGGER.d(TAG, "protocolPage is null  or protocolLink is null");
            }
        }
    }
}
