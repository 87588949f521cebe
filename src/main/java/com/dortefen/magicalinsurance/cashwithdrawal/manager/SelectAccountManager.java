/*
 * Drives a pop-up sheet that lists the user's bound bank cards and reports the chosen card to a
 * caller-set listener. The constructor inflates the sheet, and getData asks BankCardPresenter for
 * the cards, which arrive in getBankCardSuccess. That callback appends a final "转出到新卡" entry,
 * sizes the list and selects the first card by default. show opens the sheet, and item taps either
 * report a card or open the bind-card route. The listener must be set before results or taps
 * arrive, because every callback path calls it without a null check.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.manager;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder;
import com.dortefen.financia.cheetahcommon.popwindow.MyPopWindow;
import com.dortefen.financia.cheetahcore.picturelib.Clide;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.BankCardBean;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.BankCardPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.BankCardView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 选择账户的Manager
 */
public class SelectAccountManager implements BankCardView, View.OnClickListener {

    private MyPopWindow myPopWindow;
    private Activity act;
    private RecyclerView mRecyclerView;
    private ImageView mImgClose;
    private BankCardsAdapter mBankCardsAdapter;
    /**
     * Holds the server's cards followed by the appended new-card entry, so its last index is
     * always that entry once data has loaded.
     */
    private ArrayList<BankCardBean.BankCard> mBindcardList = new ArrayList<>();

    public SelectAccountManager(Activity activity) {
        init(activity);
    }


    /**
     * 根据布局创建视图，拿到各个子控件。
     *
     * @param act
     */
    public void init(Activity act) {
        this.act = act;
        // Inflated without a parent; MyPopWindow hosts it once setView is called.
        View view = View.inflate(act, R.layout.view_select_account, null);
        mImgClose = view.findViewById(R.id.img_close);
        ViewHelper.click(this, mImgClose);
        mBankCardsAdapter = new BankCardsAdapter(R.layout.adapter_bank_card);
        mBankCardsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 如果点击位置是末尾，那么拉起绑卡页
                if (position == mBindcardList.size() - 1) {
                    // The last row is the appended new-card entry, so tapping it opens the
                    // bind-card page through ARouter instead of reporting a card.
                    ARouter.getInstance().build("/cashwithdrawal/bindcard").navigation();
                    myPopWindow.dismiss();
                } else {
                    // 点击其它位置
                    BankCardBean.BankCard bankCard = mBindcardList.get(position);
                    // A card type of 1 is labelled debit (借记卡) and any other value credit (信用卡);
                    // the same rule is used for the default selection below.
                    String bankCardType = bankCard.getBankCardType() == 1 ? "借记卡" : "信用卡";
                    listener.clickBankCard(bankCard.getBankCardNo(), bankCard.getBankIcon(), bankCard.getBankName(), bankCardType);
                    myPopWindow.dismiss();
                }
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mBankCardsAdapter);

        myPopWindow = new MyPopWindow(act);
        myPopWindow.setView(view);
        myPopWindow.setStyle(MyPopWindow.PopWindowStyle.PopUp);
    }

    /**
     * 请求已绑定的银行卡列表
     */
    public void getData() {
        // A new presenter is created for each call, so each getData sends a fresh request.
        BankCardPresenter presenter = new BankCardPresenter(this);
        presenter.getBankCards();
    }

    public void show() {
        myPopWindow.show();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The click is passed to WmdaAgent before the null check; only the close icon is handled,
        // by dismissing the sheet.
        if (v == null) {
            return;
        }
        if (mImgClose == v) {
            myPopWindow.dismiss();
            return;
        }
    }

    @Override
    public void getBankCardSuccess(BankCardBean bean) {
        if (bean == null) {
            return;
        }
        // An empty or missing list calls withoutBindBankCard and leaves both the sheet contents
        // and mBindcardList untouched.
        ArrayList<BankCardBean.BankCard> bindcardList = bean.getBindcardList();
        if (bindcardList == null || bindcardList.size() == 0) {
            listener.withoutBindBankCard();
        } else {
            // Clearing first stops repeated getData calls from stacking duplicate cards and extra
            // new-card entries.
            mBindcardList.clear();
            mBindcardList.addAll(bindcardList);

            if (bindcardList != null && bindcardList.size() > 0) {
                //添加"转出到新卡"
                mBindcardList.add(new BankCardBean().new BankCard("转出到新卡"));
            }
            // The height wraps its content by default; with more than two rows, e.g. two cards
            // plus the new-card entry, it is fixed at 280dp and the rest scrolls.
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 超过2项时固定高度，超出部分滑动查看
            if (mBindcardList.size() > 2) {
                layoutParams.height = DensityUtil.dpToPx(act, 280);
            }
            mRecyclerView.setLayoutParams(layoutParams);

            // The adapter gets mBindcardList itself, so tap positions index the same list the rows
            // were built from.
            mBankCardsAdapter.setNewData(mBindcardList);

            // Index 0 is always a real card here, because the list had at least one server card
            // before the new-card entry was appended.
            BankCardBean.BankCard bankCard = mBindcardList.get(0);
            if (bankCard == null) {
                return;
            }
            String bankName = bankCard.getBankName();//银行卡名称
            String bankCardNo = bankCard.getBankCardNo();//银行卡号
            String bankIcon = bankCard.getBankIcon();//银行卡图标
            // The first card is reported to the listener as soon as the data loads, before the
            // user opens the sheet.
            String bankCardType = bankCard.getBankCardType() == 1 ? "借记卡" : "信用卡";//卡种类
            // 默认选中第一张卡，传回
            listener.clickBankCard(bankCardNo, bankIcon, bankName, bankCardType);
        }
    }

    @Override
    public void getBankCardFailed(String message) {
        // A failure only shows a toast; the list, the listener and the sheet are not touched.
        CToast.showShort(message);
    }

    public class BankCardsAdapter extends BaseQuickAdapter<BankCardBean.BankCard, BaseViewHolder> {

        public BankCardsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, BankCardBean.BankCard item) {
            // A non-empty card number is cut to its last four digits, so it must be at least four
            // characters long, or substring throws.
            String bankCardNo = item.getBankCardNo();
            if (!TextUtils.isEmpty(bankCardNo)) {
                bankCardNo = bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length());
                helper.setText(R.id.tv_bank_card, item.getBankName() + "(" + bankCardNo + ")");
            } else {
                helper.setText(R.id.tv_bank_card, item.getBankName());
            }

            String bankIcon = item.getBankIcon();
            if (!TextUtils.isEmpty(bankIcon)) {
                ImageView view = helper.getView(R.id.img_icon);
                // Size parameters for a 30x30 image are appended and every space is stripped from
                // the URL before Clide loads it.
                bankIcon = (bankIcon + "?h=30&w=30").replace(" ","");
                Clide.display(mContext, view,bankIcon);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    public interface OnClickBankCardListener {
        void clickBankCard(String bankCardNo, String bankIcon, String bankName, String bankCardType);

        void withoutBindBankCard();
    }

    /**
     * Null until setOnClickBankCardListener is called, and used by both result callbacks and by
     * item taps.
     */
    private OnClickBankCardListener listener;

    public void setOnClickBankCardListener(OnClickBankCardListener listener) {
        this.listener = listener;
    }
}
