/*
 * Exercises the cash withdrawal pages against AppServer with the agent signed in by CashTestBase,
 * which starts a fresh server from its data file for each test. Pages are opened by ARouter route
 * through open(). Each newly started activity is taken with followStarted() and driven with tap(),
 * which idles the main looper after every click. Results are read from view text, toasts, dialogs,
 * popup windows, AppServer's request log, or a direct blocking API call. The server keeps state
 * within a test, so a withdrawal lowers the balance and a new card joins the card list.
 * payWithPassword is the shared path from the index through the amount, the tax notice and the
 * password pad.
 */
package com.dortefen.magicalinsurance.cashwithdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.profile.activity.VerifyIdentityActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.BindBankActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.BindBankSuccessActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.RevAndExpListActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.WithdrawalActionActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.WithdrawalResultActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.api.CashWithdrawalApi;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankCardBean;
import com.dortefen.financia.cheetahcore.kv.KV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Withdrawing from the index page with the pay password, and binding a card, against AppServer.
 */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalTest extends CashTestBase {

    @Test
    public void withdrawalFromTheIndexToItsResultLowersTheBalance() throws Exception {
        Activity index = open("/cashwithdrawal/index");
        TextView withdrawable = index.findViewById(R.id.tv_withdrawal_amt);
        // The balance is loaded asynchronously, so the test waits for the server's value 1280.50
        // instead of reading it at once.
        assertTrue(waitFor(() -> "1280.50".equals(withdrawable.getText().toString())));

        // Withdrawing 100 from 1280.50 leaves 1180.50, the value waited for at the end.
        WithdrawalActionActivity action = payWithPassword(index, "100", TRADE_PASSWORD);
        WithdrawalResultActivity result = followStarted();
        // The action page closes itself once the result page is started.
        assertTrue(action.isFinishing());
        assertEquals("提现成功", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        // The amount is shown with two decimals ("100.00"). Only the tail of the message is fixed,
        // so text before it may vary.
        assertTrue(((TextView) result.findViewById(R.id.tv_msg)).getText().toString().endsWith("100.00元已转入尾号3445的工商银行借记卡"));
        // The result event reloads the index.
        assertTrue(waitFor(() -> "1180.50".equals(withdrawable.getText().toString())));
    }

    @Test
    public void wrongPayPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity index = open("/cashwithdrawal/index");
        assertTrue(waitFor(() -> "1280.50".equals(((TextView) index.findViewById(R.id.tv_withdrawal_amt)).getText().toString())));

        // "111111" differs from TRADE_PASSWORD, so the server refuses it.
        WithdrawalActionActivity action = payWithPassword(index, "100", "111111");
        assertTrue(waitFor(() -> "交易密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(action.isFinishing());
        // Nothing was started, and the balance read straight from the API is still 1280.50.
        // Together these show the server made no deduction.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("1280.50", Api.getApi(CashWithdrawalApi.class).getCashWithdrawal().blockingFirst().getData().getCashOut());
    }

    @Test
    public void indexLinksAccountChoiceAndAnAmountAboveTheBalance() throws Exception {
        Activity index = open("/cashwithdrawal/index");
        assertTrue(waitFor(() -> "1280.50".equals(((TextView) index.findViewById(R.id.tv_withdrawal_amt)).getText().toString())));
        // followStarted takes activities in the order they were started, so each tap is followed
        // at once by its own check.
        tap(index.findViewById(R.id.title_right_but));
        assertTrue(followStarted() instanceof RevAndExpListActivity);
        tap(index.findViewById(R.id.ll_rule));
        Activity rule = followStarted();
        assertTrue(waitFor(() -> ((TextView) rule.findViewById(R.id.tv_rule)).getText().toString().contains("每月可提现3次")));

        tap(index.findViewById(R.id.btn_withdrawal));
        WithdrawalActionActivity action = followStarted();
        assertTrue(waitFor(() -> "工商银行(3445)".equals(((TextView) action.findViewById(R.id.tv_bank_card)).getText().toString())));
        ((EditText) action.findViewById(R.id.et_cash)).setText("5000");
        // 5000 is above the 1280.50 balance, so the button stays unselected, unlike the 100 in
        // payWithPassword. The tap is refused locally with a toast and no calTax request.
        assertFalse(action.findViewById(R.id.btn_withdrawal).isSelected());
        tap(action.findViewById(R.id.btn_withdrawal));
        assertEquals("提现金额不能大于可提现金额,请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequestLog().contains("POST /mirinsure/sqbagent/agent/calTax"));

        // The account choice: the bound card, then "to a new card", which opens the bind page.
        tap(action.findViewById(R.id.rl_bank_card));
        RecyclerView accounts = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The popup's rows are laid out asynchronously, so the test waits until position 1 has a
        // view holder before reading it.
        assertTrue(waitFor(() -> accounts.findViewHolderForAdapterPosition(1) != null));
        View newCard = accounts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("转出到新卡", ((TextView) newCard.findViewById(R.id.tv_bank_card)).getText().toString());
        tap(newCard);
        assertTrue(followStarted() instanceof BindBankActivity);
    }

    @Test
    public void resultPageFromALink() throws Exception {
        // The route carries the result as a JSON "params" string, and the page shows its
        // codeStatus and desc as given.
        ARouter.getInstance().build("/cashwithdrawal/result")
                .withString("params", "{\"code\":\"2000\",\"codeStatus\":\"等待中\",\"desc\":\"100.00元将转入尾号3445的工商银行借记卡\"}")
                .navigation();
        WithdrawalResultActivity result = followStarted();
        assertEquals("等待中", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("100.00元将转入尾号3445的工商银行借记卡", ((TextView) result.findViewById(R.id.tv_msg)).getText().toString());
    }

    /** From the index: withdraw, the first bound card, the amount, the tax notice, then the six digits. */
    private WithdrawalActionActivity payWithPassword(Activity index, String amount, String password) throws Exception {
        tap(index.findViewById(R.id.btn_withdrawal));
        WithdrawalActionActivity action = followStarted();
        TextView card = action.findViewById(R.id.tv_bank_card);
        assertTrue(waitFor(() -> "工商银行(3445)".equals(card.getText().toString())));
        ((EditText) action.findViewById(R.id.et_cash)).setText(amount);
        // An amount within the balance, such as 100 against 1280.50, marks the withdraw button
        // selected.
        assertTrue(action.findViewById(R.id.btn_withdrawal).isSelected());
        tap(action.findViewById(R.id.btn_withdrawal));

        // The test waits for a dialog that has a tv_ok button, so any other dialog shown meanwhile
        // does not satisfy it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tv_msg)).getText().toString().startsWith("本次提现需缴纳个人所得税0.00元，手续费0.00元。"));
        tap(notice.findViewById(R.id.tv_ok));

        // After the notice is confirmed, the latest dialog is the password pad. Each digit is
        // tapped by finding the view whose text is exactly that digit.
        Dialog pass = ShadowDialog.getLatestDialog();
        for (char digit : password.toCharArray()) {
            tap(findText(pass.getWindow().getDecorView(), String.valueOf(digit)));
        }
        return action;
    }

    @Test
    public void bindingACardAndItsEmptyNumberCheck() throws Exception {
        Activity page = open("/cashwithdrawal/bindcard");
        assertTrue(waitFor(() -> server.getRequestLog().contains("GET /mirinsure/sqbagent/agent/bankList")));
        assertEquals("张晓明", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        tap(page.findViewById(R.id.rl_select_bank));
        // A tap before the bank list has come asks for it again and shows the picker on that answer.
        assertTrue(waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null));
        PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
        // The picker is submitted without scrolling, so its current item is taken, and the page
        // shows that bank's name.
        tap(picker.getContentView().findViewById(com.dortefen.financia.cheetahcommon.pickerviewlib.R.id.btnSubmit));
        assertEquals("工商银行", ((TextView) page.findViewById(R.id.tv_bank_name)).getText().toString());
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800001234");

        tap(page.findViewById(R.id.btn_next));
        // With the card number empty, the page shows a toast and sends no bindCard request.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequestLog().contains("POST /mirinsure/sqbagent/agent/bindCard"));

        // An emoji typed into the number is dropped.
        ((EditText) page.findViewById(R.id.et_bank_num)).setText("6217000011112222\uD83D\uDE00");
        // The surrogate pair after the sixteen digits is removed by the field, leaving only the
        // digits.
        assertEquals("6217000011112222", ((EditText) page.findViewById(R.id.et_bank_num)).getText().toString());
        tap(page.findViewById(R.id.btn_next));
        assertTrue(followStarted() instanceof BindBankSuccessActivity);
        List<BankCardBean.BankCard> cards = Api.getApi(CashWithdrawalApi.class).getBankCard().blockingFirst().getData().getBindcardList();
        // The list now holds the card already bound in the data file plus the new one, which comes
        // second at index 1.
        assertEquals(2, cards.size());
        assertEquals("6217000011112222", cards.get(1).getBankCardNo());
        assertEquals("工商银行", cards.get(1).getBankName());
    }

    @Test
    public void agentWithoutTradePasswordIsSentToVerifyFirst() throws Exception {
        // This overrides the true value that signIn stored, before the page is opened.
        KV.getInstance("user_info").put("has_trade_password", false);
        open("/cashwithdrawal/bindcard");
        // The test waits for a dialog whose window shows a "去设置" button, then taps that button to
        // reach the verify page.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置") != null));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置"));
        assertTrue(followStarted() instanceof VerifyIdentityActivity);
    }
}
