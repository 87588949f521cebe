/*
 * Runs the cash-withdrawal screen. It reads the withdrawable balance and the remaining and free
 * withdrawal counts from the launching intent, lets the user type an amount or fill in the whole
 * balance, and picks a bank card through SelectAccountManager, which reports the choice back
 * through clickBankCard. Pressing the withdraw button checks the amount and asks
 * WithDrawalActionPresenter for the cost; getCostSuccess shows the tax and fee, then opens a
 * pay-password dialog whose input is encrypted and sent with the amount, card, tax and fee. The
 * presenter answers through the WithDrawalActionView callbacks, which open
 * WithdrawalResultActivity or show a message, and the activity stays registered on RxBus from
 * initData until onDestroy.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.dialog.customdialog.CustomDialog;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.picturelib.Clide;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.AESUtil;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.StringUtils;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.CostBean;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.WithdrawalResultBean;
import com.dortefen.magicalinsurance.cashwithdrawal.manager.SelectAccountManager;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.WithDrawalActionPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.WithDrawalActionView;
import com.dortefen.magicalinsurance.password_dialog.PayPassDialog;
import com.dortefen.magicalinsurance.password_dialog.PayPassView;
import com.dortefen.magicalinsurance.res_lib.widget.ButtonSpan;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.math.BigDecimal;

public class WithdrawalActionActivity extends BaseActivity implements SelectAccountManager.OnClickBankCardListener, WithDrawalActionView {

    private LinearLayout mTitleImgBack;
    private TextView mTitleText;
    private ImageView mImgBankCardIcon;
    private TextView mTvBankCard;
    private RelativeLayout mRlBankCard;
    private EditText mEtCash;
    private TextView mTtvWithdrawalAmount;
    private TextView mTvWithdrawalCount;
    private TextView mBtnWithdrawal;

    private SelectAccountManager mSelectAccountManager;
    /**
     * Withdrawable balance as text; it is parsed with Double.valueOf for each upper-bound check,
     * so it must hold a plain number.
     */
    private String mCashOut;
    /**
     * Remaining withdrawals and free withdrawals; both are only formatted into the count line in
     * doBusiness.
     */
    private int mRemainNum;
    private int mFreeNum;
    /**
     * Set by clickBankCard; toWithdrawalResult takes the last four characters of the card number
     * and joins name and type for the result message.
     */
    private String mBankCardNo;
    private String mBankName;
    private String mBankType;
    private WithDrawalActionPresenter mPresenter;
    private LoadingDialog mLoadingDialog;
    /**
     * Tax and fee returned by the cost query, forwarded unchanged to the withdrawal request.
     */
    private String mTaxAmt;
    private String mUnFeeAmt;
    private boolean mIsSetTradePassword;

    /**
     * The free count travels under the key "mFreeNum", not "freeNum"; initData reads the same key,
     * so both places must change together.
     */
    public static void show(Context context, String cashOut, int remainNum, int freeNum) {
        Intent intent = new Intent(context, WithdrawalActionActivity.class);
        intent.putExtra("cashOut", cashOut);
        intent.putExtra("remainNum", remainNum);
        intent.putExtra("mFreeNum", freeNum);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //注册监听结果
        RxBus.get().register(this);
        Intent intent = getIntent();
        mCashOut = intent.getStringExtra("cashOut");
        // Both counts default to 0 when the extra is missing.
        mRemainNum = intent.getIntExtra("remainNum", 0);
        mFreeNum = intent.getIntExtra("mFreeNum", 0);
        mPresenter = new WithDrawalActionPresenter(this);
        //是否设置支付密码
        mIsSetTradePassword = KV.getInstance("user_info").getBoolean("has_trade_password");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawal_action;
    }

    @Override
    public void initView(Bundle savedInstanceState, View parentView) {
        // White status bar with dark status text.
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mImgBankCardIcon = (ImageView) findViewById(R.id.img_bank_card_icon);
        mTvBankCard = (TextView) findViewById(R.id.tv_bank_card);
        mRlBankCard = (RelativeLayout) findViewById(R.id.rl_bank_card);
        mEtCash = (EditText) findViewById(R.id.et_cash);
        mTtvWithdrawalAmount = (TextView) findViewById(R.id.ttv_withdrawal_amount);
        mTvWithdrawalCount = (TextView) findViewById(R.id.tv_withdrawal_count);
        mBtnWithdrawal = (TextView) findViewById(R.id.btn_withdrawal);
        mTitleText.setText("提现");
        mTitleText.setVisibility(View.VISIBLE);
        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mRlBankCard);
        ViewHelper.click(this, mBtnWithdrawal);
        // This activity is the manager's card listener; the card list is reloaded in onResume.
        mSelectAccountManager = new SelectAccountManager(this);
        mSelectAccountManager.setOnClickBankCardListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The selected state is only a visual cue set by afterTextChanged; onWidgetClick checks
        // the amount again before acting.
        mBtnWithdrawal.setSelected(false);
    }

    @Override
    public void doBusiness() {
        // Fills the remaining and free counts into an HTML string resource.
        mTvWithdrawalCount.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_count_action, mRemainNum, mFreeNum)));
        String msg = new String(getResources().getString(R.string.withdrawal_amount, mCashOut + ""));
        // The appended label is four characters long, and the span below covers exactly the last
        // four characters, so the label and the offset must change together.
        String msgAll = msg + "全部转出";
        SpannableString SPAN_ALL = new SpannableString(msgAll);
        SPAN_ALL.setSpan(new ButtonSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Puts the whole balance in the field with the caret at the end; the text change
                // runs the watcher, so the button state updates too.
                mEtCash.setText(mCashOut);
                mEtCash.requestFocus();
                mEtCash.setSelection(mCashOut.length());
                mTtvWithdrawalAmount.setText(SPAN_ALL);
            }
        }, R.color.color_2ACA70), msgAll.length() - 4, msgAll.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTtvWithdrawalAmount.setText(SPAN_ALL);
        // LinkMovementMethod is what lets the ButtonSpan receive taps inside the TextView.
        mTtvWithdrawalAmount.setMovementMethod(LinkMovementMethod.getInstance());

        mEtCash.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String deststr = dest.toString();
                if (deststr.contains(".")) {
                    int index = deststr.indexOf(".");
                    int length = dend - index;
                    if (length >= 3) {
                        return "";
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }});
        mEtCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals, e.g. "12.345": 6 - 1 - 2 = 3 > 2, so the text
                // becomes subSequence(0, 5) = "12.34". Each setText here fires this watcher again
                // on the new text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEtCash.setText(s);
                        mEtCash.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the caret after the dot.
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    mEtCash.setText(s);
                    mEtCash.setSelection(2);
                }
                // A leading zero followed by anything but a dot keeps only the zero: "05" becomes
                // "0". The return stops further handling of this pass.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        mEtCash.setText(s.subSequence(0, 1));
                        mEtCash.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selects the button only when the amount lies between 10 and the balance,
                // inclusive. Example with balance "50": "9.5" stays unselected, "10" and "50" are
                // selected, "50.01" is not.
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mBtnWithdrawal.setSelected(false);
                    return;
                }
                // Text starting with a dot is cleared; clearing leads back here with empty text,
                // which unselects the button.
                if (text.startsWith(".")) {
                    mEtCash.setText("");
                    return;
                }
                Double textNum = Double.valueOf(text);
                String num = mEtCash.getText().toString();
                boolean isSelected = !(TextUtils.isEmpty(num) || Double.valueOf(num) < 10 || textNum > Double.valueOf(mCashOut));
                mBtnWithdrawal.setSelected(isSelected);
            }
        });

    }

    @Override
    public void onWidgetClick(View view) {
        // Repeated taps within FastClickHelper's window are ignored.
        if (FastClickHelper.isFastClick()) return;
        if (view == null) return;
        // finish() does not return, but the later checks compare against other views, so none of
        // them match.
        if (view == mTitleImgBack) finish();
        if (view == mRlBankCard)
            mSelectAccountManager.show();
        // Repeats the watcher's rules: an empty amount, an amount below 10 or an amount above the
        // balance each show a toast and stop.
        if (view == mBtnWithdrawal) {
            String cash = mEtCash.getText().toString();
            if (TextUtils.isEmpty(cash)) {
                CToast.showShort("请输入提现金额");
                return;
            }
            if (Double.valueOf(cash) < 10) {
                CToast.showShort("提现金额不可低于10元");
                return;
            }
            Double money = Double.valueOf(cash);
            if (money > Double.valueOf(mCashOut)) {
                CToast.showShort("提现金额不能大于可提现金额,请重新输入");
                return;
            }
            // new BigDecimal(double) keeps the double's exact binary value; setScale(2, HALF_UP)
            // turns it into a two-decimal string, e.g. 12.5 becomes "12.50".
            BigDecimal bigDecimal = new BigDecimal(money);
            String unFee = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            // The presenter replies through getCostSuccess or getCostFailed.
            mPresenter.getCost(unFee);
        }
    }

    @Override
    public void withoutBindBankCard() {
        MessageShowDialog.newConfirmBuilder().isHideClose(false)
                .isHideTitle(true)
                .setRightBtn("去绑定")
                .setLeftBtn("暂不提现")
                .setCancelAble(false)
                .setBackKeyCancelAble(false)
                .setMessage("您需要先绑定银行卡，再完成提现").build().setDialogResultListener(new DialogClickResultListener<Integer>() {
            @Override
            public void result(Integer resultClick, BaseDialogFragment baseCustomDialog) {
                if (resultClick == 1) {
                    ARouter.getInstance()
                            .build("/cashwithdrawal/bindcard")
                            .navigation();
                } else {
                    finish();
                }
                baseCustomDialog.dismiss();
            }
        }).show(getFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectAccountManager.getData();
    }

    @Override
    public void clickBankCard(String bankNo, String bankIcon, String bankName, String bankType) {
        mBankCardNo = bankNo;
        mBankName = bankName;
        mBankType = bankType;
        if (!TextUtils.isEmpty(bankNo)) {
            String lastFour = bankNo.substring(bankNo.length() - 4, bankNo.length());
            mTvBankCard.setText(bankName + "(" + lastFour + ")");
        }
        if (TextUtils.isEmpty(bankIcon)) {
            mImgBankCardIcon.setVisibility(View.GONE);
        } else {
            Clide.display(this, mImgBankCardIcon, (bankIcon + "?h=30&w=30").replace(" ", ""));
        }
    }

    @Override
    public void getCostSuccess(CostBean data) {
        if (data == null) return;
        mTaxAmt = data.getTaxAmt();
        mUnFeeAmt = data.getFee();
        String msg = new String(getResources().getString(R.string.withdrawal_cost, mTaxAmt, mUnFeeAmt));
        String notice = msg + "查看提现规则 >";
        SpannableString SPAN = new SpannableString(notice);
        SPAN.setSpan(new ButtonSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(WithdrawalActionActivity.this, WithDrawalRuleActivity.class));
            }
        }, R.color.color_FAA732), notice.length() - 8, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        View view = View.inflate(this, R.layout.view_cash_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);

        tvMsg.setText(SPAN);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        CustomDialog dialog = CustomDialog.newCustomDialog(this).view(view).build();
        // The OK button opens the pay-password dialog and then closes this cost dialog.
        dialog.addViewOnclick(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // 展示底部弹框
                showPassDialog();
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    @Override
    public void getCostFailed(String msg) {
        CToast.showShort(msg);
    }

    /**
     * The bottom password dialog is the last step before the withdrawal request, reached only from
     * the cost dialog's OK button.
     */
    public void showPassDialog() {
        final PayPassDialog payPassDialog = new PayPassDialog(WithdrawalActionActivity.this);
        payPassDialog.setOutColse(true);
        payPassDialog.getPayViewPass().setPayClickListener(new PayPassView.OnPayClickListener() {
            @Override
            public void onPassFinish(String passContent) {
                try {
                    // If encryption throws, the stack trace is printed, no request is sent and the
                    // password dialog stays open. Base64.DEFAULT output wraps long lines and ends
                    // with a newline.
                    byte[] encrypt = AESUtil.doAES(passContent, "YOUR_AES_KEY_16B", 1, false);
                    String content = Base64.encodeToString(encrypt, Base64.DEFAULT);
                    //去提现
                    mLoadingDialog.show();
                    // Sends the raw field text as the amount, not the two-decimal string used for
                    // the cost query, together with the selected card and the tax and fee from
                    // getCostSuccess.
                    mPresenter.withdrawal(mEtCash.getText().toString(), mBankCardNo, content, mTaxAmt, mUnFeeAmt);
                    payPassDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayClose() {
                payPassDialog.dismiss();
            }

            @Override
            public void onPayForget() {
            }
        });
    }

    @Override
    public void toWithdrawalResult(String code, String codeMsg, String time, String timeStamp) {
        mLoadingDialog.dismiss();
        RxBus.get().post(new WithdrawalResultBean());
        String cash = StringUtils.formatNumber(mEtCash.getText().toString());
        String formatTime = DateUtil.timeStamp2Date(time, "yyyy年MM月dd日 HH:mm:ss");
        String msg = "";
        String codeStatus = "";
        if ("0000".equals(code)) {
            // The success and waiting branches need mBankCardNo to be set, and at least four
            // characters long, before the substring.
            String card = mBankCardNo.substring(mBankCardNo.length() - 4, mBankCardNo.length());
            String bankInfo = mBankName + mBankType;
            msg = getResources().getString(R.string.withdrawal_result_success, formatTime, cash, card, bankInfo);
            codeStatus = "提现成功";
        }
        if ("1000".equals(code)) {
            codeStatus = "提现失败";
            msg = getResources().getString(R.string.withdrawal_result_failed, formatTime, cash, codeMsg);
        }
        if ("2000".equals(code)) {
            codeStatus = "等待中";
            String card = mBankCardNo.substring(mBankCardNo.length() - 4, mBankCardNo.length());
            String bankInfo = mBankName + mBankType;
            msg = getResources().getString(R.string.withdrawal_result_processing, cash, card, bankInfo);
        }
        WithdrawalResultActivity.show(this, code, codeStatus, msg);
        finish();
    }

    @Override
    public void hasUnWithdrawalOrder() {
        mLoadingDialog.dismiss();
        String msg = new String(getResources().getString(R.string.withdrawal_result));
        String notice = msg + "查看提现规则 >";
        SpannableString SPAN = new SpannableString(notice);
        SPAN.setSpan(new ButtonSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(WithdrawalActionActivity.this, WithDrawalRuleActivity.class));
            }
        }, R.color.color_FAA732), notice.length() - 8, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        View view = View.inflate(this, R.layout.view_cash_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);

        tvMsg.setText(SPAN);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        CustomDialog dialog = CustomDialog.newCustomDialog(this).view(view).build();
        dialog.addViewOnclick(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    @Override
    public void withdrawalFailed(String msg) {
        mLoadingDialog.dismiss();
        CToast.showShort(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
