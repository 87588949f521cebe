/*
 * Collects an agent's education, nation, political status and work city, plus consent to the
 * agreements, and submits them. initData parses the three option lists from bundled JSON files and
 * creates submitBean. initView asks the presenter for previously committed info while emptyView
 * shows loading or retry states. getInfoSuccess then fills in the name, ID number and the province
 * and city lists. Each picker choice writes a code into submitBean and posts that bean on RxBus,
 * where canSubmit, registered as a subscriber, recolors the submit button. A submit click checks
 * the fields again and calls commitSignInfo. On success the screen opens "/CheckSign/check_sign"
 * and closes itself.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcommon.pickerviewlib.GetJsonDataUtil;
import com.dortefen.financia.cheetahcommon.pickerviewlib.PickeUtil;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.OptionsPickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnOptionsSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.OptionsPickerView;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.financia.pdfviewlib.utils.ShuoMClickableSpan;
import com.dortefen.magicalinsurance.checksign.R;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoBean;
import com.dortefen.magicalinsurance.checksign.bean.CheckInfoSubmitBean;
import com.dortefen.magicalinsurance.checksign.bean.CitysBean;
import com.dortefen.magicalinsurance.checksign.bean.ProvinceBean;
import com.dortefen.magicalinsurance.checksign.bean.TypeBean;
import com.dortefen.magicalinsurance.checksign.presenter.InfoPresenter;
import com.dortefen.magicalinsurance.checksign.view.InfoView;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Route(path = "/CheckSign/check_info")
public class InfoActivity extends BaseActivity implements InfoView {

    /**
     * Created in initData. Its results come back through the InfoView callbacks below, and it is
     * released in onDestroy.
     */
    private InfoPresenter presenter;

    private BackBarView mInfoBack;

    private LinearLayout mInfoLay;

    private TextView mInfoName;

    private TextView mInfoIdcard;

    private TextView mInfoEducation;

    private TextView mInfoNation;

    private TextView mInfoPolitic;

    private TextView mInfoCity;

    private TextView mInfoSubmit;

    private TextView mInfoSign;

    private CheckBox mInfoSignTrue;

    private EmptyView emptyView;

    /**
     * Stays null until getInfoSuccess assigns it from the response.
     */
    private List<ProvinceBean> provienceList;
    /**
     * Kept parallel to provienceList: entry i holds the cities of province i, so one picker pair
     * (options1, option2) indexes both lists.
     */
    private List<List<CitysBean>> citysList = new ArrayList<>();

    private void assignViews() {
        mInfoBack = (BackBarView) findViewById(R.id.info_back);
        mInfoLay = (LinearLayout) findViewById(R.id.info_lay);
        mInfoName = (TextView) findViewById(R.id.info_name);
        mInfoIdcard = (TextView) findViewById(R.id.info_idcard);
        mInfoEducation = (TextView) findViewById(R.id.info_education);
        mInfoNation = (TextView) findViewById(R.id.info_nation);
        mInfoPolitic = (TextView) findViewById(R.id.info_politic);
        mInfoCity = (TextView) findViewById(R.id.info_city);
        mInfoSubmit = (TextView) findViewById(R.id.info_submit);
        mInfoSign = (TextView) findViewById(R.id.info_sign);
        mInfoSignTrue = (CheckBox) findViewById(R.id.info_sign_true);
        // The spans below use fixed character offsets into this text. 0–12 is the gray lead-in,
        // 12–57 the four green bracketed titles, and 57–62 the gray tail. Any change to the
        // wording means recounting every offset.
        SpannableString spannableString = new SpannableString("本人已认证阅读理解并同意《CFCA数字证书服务协议》《帮帮保险代理人合同》《代理人服务协议》《核查执业资质授权书》的全部内容");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2ACA70")), 12, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 57, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the whole text to 13; the true flag makes the size density-independent.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each clickable span covers one bracketed title, brackets included. For example, 12–26
        // spans the 14 characters of the first title, and 26–37 the 11 characters of the second.
        spannableString.setSpan(new ShuoMClickableSpan("https://docs.example/" +
                "agreements/cfca-certificate-service-agreement.pdf", this, ""), 12, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ShuoMClickableSpan("https://docs.example/" +
                "agreements/agent-contract.pdf", this, ""), 26, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ShuoMClickableSpan("https://docs.example/" +
                "agreements/agent-service-agreement.pdf", this, ""), 37, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ShuoMClickableSpan("https://docs.example/" +
                "agreements/qualification-check-authorization.pdf", this, ""), 46, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInfoSign.setText(spannableString);
        // Without LinkMovementMethod, taps on the clickable spans would not reach them.
        mInfoSign.setMovementMethod(LinkMovementMethod.getInstance());
        ViewHelper.click(this, mInfoEducation, mInfoNation, mInfoPolitic, mInfoCity, mInfoSubmit, mInfoSign);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RxBus.get().register(this);
        presenter = new InfoPresenter(this);
        // The option lists are read at once from bundled files, before any picker can open.
        getData();
        // The picker callbacks, getInfoSuccess and the RxBus posts all write to or send this bean.
        submitBean = new CheckInfoSubmitBean();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_info;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        assignViews();
        emptyView = EmptyView.inject(mInfoLay);
        emptyView.setEmptyResource(R.layout.layout_empty_view);
        emptyView.setRetryResource(R.layout.layout_empty_network_error);
        emptyView.setEmptyTxt("暂无数据");
        loadingDialog = new LoadingDialog(this);
        emptyView.setOnRetryClickListener(new EmptyView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                presenter.getCommitedInfo();
            }
        });
        // Shows the loading state, then requests the data. The retry listener above repeats the
        // same request after a failure.
        emptyView.showLoading();
        presenter.getCommitedInfo();
        mInfoBack.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                InfoActivity.this.finish();
            }
        });
        // Makes FaceResultActivity, which subscribes to "FINISH", close itself now that this page
        // is showing.
        RxBus.get().post("FINISH", "Bye");
    }


    @Override
    public void doBusiness() {
        // Any checkbox change reposts the bean, so canSubmit runs again with the new checked
        // state.
        mInfoSignTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RxBus.get().post(submitBean);
            }
        });
    }

    private List<TypeBean> educationList;
    private List<TypeBean> nationList;
    private List<TypeBean> politicList;

    private CheckInfoSubmitBean submitBean;

    /**
     * Each of the three bundled files becomes a list of TypeBean options for its picker.
     */
    private void getData() {
        String educationJson = new GetJsonDataUtil().getJson(this, "educationJson.json");
        educationList = parseData(educationJson);
        String nationJson = new GetJsonDataUtil().getJson(this, "nationJson.json");
        nationList = parseData(nationJson);
        String politicJson = new GetJsonDataUtil().getJson(this, "politicJson.json");
        politicList = parseData(politicJson);
    }

    /**
     * Parses a JSON array of objects one element at a time with Gson. Any exception stops the loop
     * and returns the entries gathered so far. For example, if the third element is not an object,
     * optJSONObject returns null, the toString call throws, and only the first two entries come
     * back.
     */
    public ArrayList<TypeBean> parseData(String json) {//Gson 解析
        ArrayList<TypeBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                TypeBean entity = gson.fromJson(data.optJSONObject(i).toString(), TypeBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public void onWidgetClick(View view) {
        // The same green is passed to all the pickers.
        final int color = Color.parseColor("#65DB7F");
        if (view.getId() == R.id.info_education) {
            // The chosen position indexes educationList. Its display name goes into the text view
            // and its value into submitBean; the nation and political pickers below work the same
            // way.
            PickeUtil.oneBottomWheelOption(this, "", "学历", color, (ArrayList) educationList, 0, new PickeUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int position) {
                    mInfoEducation.setText(educationList.get(position).getName());
                    submitBean.setEducationalLevel(educationList.get(position).getValue());
                    RxBus.get().post(submitBean);
                }
            });
        }
        if (view.getId() == R.id.info_nation) {
            PickeUtil.oneBottomWheelOption(this, "", "民族", color, (ArrayList) nationList, 0, new PickeUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int position) {
                    mInfoNation.setText(nationList.get(position).getName());
                    submitBean.setNation((nationList.get(position).getValue()));
                    RxBus.get().post(submitBean);
                }
            });
        }
        if (view.getId() == R.id.info_politic) {
            PickeUtil.oneBottomWheelOption(this, "", "政治面貌", color, (ArrayList) politicList, 0, new PickeUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int position) {
                    mInfoPolitic.setText(politicList.get(position).getName());
                    submitBean.setPoliticsSts(politicList.get(position).getValue());
                    RxBus.get().post(submitBean);
                }
            });
        }
        if (view.getId() == R.id.info_city) {
            // Only two columns are set, so options1 picks the province and option2 the city within
            // citysList.get(options1). The label joins the two names, while submitBean stores the
            // two codes.
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置

                    String content = provienceList.get(options1).getName() + citysList.get(options1).get(option2).getName();
                    mInfoCity.setText(content);
                    submitBean.setProvince(provienceList.get(options1).getCode());
                    submitBean.setCity(citysList.get(options1).get(option2).getCode());
                    RxBus.get().post(submitBean);
                }
            }).setSubmitColor(color).build();
            pvOptions.setPicker(provienceList, citysList);
            pvOptions.setTitleText("常驻工作城市");
            pvOptions.show();
        }
        if (view.getId() == R.id.info_submit) {
            // canSubmit checks the fields and recolors the button again here, so a click with
            // missing fields or no consent sends nothing.
            if (canSubmit(submitBean)) {
                presenter.commitSignInfo(submitBean.getEducationalLevel(),
                        submitBean.getNation(),
                        submitBean.getPoliticsSts(),
                        submitBean.getProvince(),
                        submitBean.getCity());
                // The loading dialog stays up until commitSignInfoSuccess or commitSignInfoFail
                // dismisses it.
                showLoading();
            }
        }
    }


    /**
     * 获取信息成功
     *
     * @param checkInfoBean
     */
    @Override
    public void getInfoSuccess(CheckInfoBean checkInfoBean) {
        // The name and ID are written only when the response has them, so empty values leave the
        // views and submitBean unchanged.
        if (!TextUtils.isEmpty(checkInfoBean.getRealName())) {
            mInfoName.setText(checkInfoBean.getRealName());
            submitBean.setRealName(checkInfoBean.getRealName());
        }
        if (!TextUtils.isEmpty(checkInfoBean.getIdNo())) {
            mInfoIdcard.setText(checkInfoBean.getIdNo());
            submitBean.setIdNo(checkInfoBean.getIdNo());
        }
        //解析省份信息
        provienceList = checkInfoBean.getProvince();
        //解析市信息
        for (int i = 0; i < provienceList.size(); i++) {
            // Adds one city list per province, in province order, which keeps citysList aligned
            // with provienceList by index.
            citysList.add(provienceList.get(i).getCitys());
        }
        // Reposts the bean so the submit button color matches the data just filled in.
        RxBus.get().post(submitBean);
        emptyView.showContent();
    }

    /**
     * 获取信息失败
     *
     * @param msg
     */
    @Override
    public void getInfoFail(String msg) {
        CToast.showLong(msg);
        // Switches to the retry view, whose click listener requests the info again.
        emptyView.showRetry();
    }

    /**
     * 提交信息成功
     */
    @Override
    public void commitSignInfoSuccess() {
        // Opens the signing page, then dismisses the dialog and closes this screen.
        ARouter.getInstance().build("/CheckSign/check_sign").navigation();
        dismissLoading();
        finish();
    }

    /**
     * 提交信息失败
     *
     * @param msg
     */
    @Override
    public void commitSignInfoFail(String msg) {
        CToast.showLong(msg);
        dismissLoading();
    }

    /**
     * Created in initView. showLoading and dismissLoading check it for null, so calls made before
     * then do nothing.
     */
    private LoadingDialog loadingDialog;

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true and turns the button green only when education, nation, political status,
     * province and city are all non-empty and the consent box is checked; TextUtils.isEmpty treats
     * null and "" alike. For example, with every field chosen but the box unchecked, it returns
     * false and sets the other background. Real name and ID number are not checked.
     */
    @Subscribe
    public boolean canSubmit(CheckInfoSubmitBean checkInfoSubmitBean) {
        if (!TextUtils.isEmpty(checkInfoSubmitBean.getEducationalLevel()) &&
                !TextUtils.isEmpty(checkInfoSubmitBean.getNation()) &&
                !TextUtils.isEmpty(checkInfoSubmitBean.getPoliticsSts()) &&
                !TextUtils.isEmpty(checkInfoSubmitBean.getProvince()) &&
                !TextUtils.isEmpty(checkInfoSubmitBean.getCity()) &&
                mInfoSignTrue.isChecked()) {
            mInfoSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.but_background_green));
            return true;
        } else {
            mInfoSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.but_background_yes));
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and releases the presenter, in that order, after the base
        // teardown.
        RxBus.get().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


}
