package com.dortefen.certify.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.certify.CertifyActivity;
import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.R;
import com.dortefen.certify.data.ApiRequest;
import com.dortefen.certify.data.AuthStatus;
import com.dortefen.certify.data.ListResponse;
import com.dortefen.certify.data.ResultHandler;
import com.dortefen.certify.data.TypeToken;
import com.dortefen.certify.thrid.parsefull.impl.GenericParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * A page of CertifyActivity. An item page shows the item's state (the "q" argument, the server's
 * answer to &lt;path&gt;/index), the inputs its fields() name and a submit button; the answer of
 * &lt;path&gt;/submit becomes the activity's result.
 */
public class BaseFragment2 extends Fragment {
    /** authState values of the server. */
    public static final int STATE_NONE = 0, STATE_PASSED = 1, STATE_CHECKING = 2, STATE_REFUSED = 3;

    protected AuthStatus status;
    protected TextView stateView;
    protected LinearLayout form;
    protected Button submitButton;
    private final Map<String, EditText> inputs = new LinkedHashMap<>();

    /** The item this page verifies, null for pages that are no item page. */
    protected CertifyItem getItem() {
        return null;
    }

    /** The inputs of the form: {param name, hint} each. */
    protected String[][] fields() {
        return new String[0][];
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String q = getArguments() == null ? null : getArguments().getString("q");
        if (!TextUtils.isEmpty(q)) {
            try {
                status = new AuthStatus(new JSONObject(q));
            } catch (JSONException e) {
                status = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        form = new LinearLayout(getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        scroll.addView(form);
        stateView = new TextView(getContext());
        stateView.setId(R.id.certify_txt);
        form.addView(stateView);
        for (String[] field : fields()) {
            EditText input = new EditText(getContext());
            input.setHint(field[1]);
            input.setSingleLine();
            form.addView(input);
            inputs.put(field[0], input);
        }
        submitButton = new Button(getContext());
        submitButton.setText(R.string.certify_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        form.addView(submitButton);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getItem() != null) {
            getActivity().setTitle(getItem().getName());
            showState(status);
        }
    }

    /** Shows the state; an item passed already cannot be submitted again. */
    protected void showState(AuthStatus s) {
        if (stateView == null) return;
        int state = s == null ? STATE_NONE : s.getStatus();
        String text;
        switch (state) {
            case STATE_PASSED: text = getString(R.string.certify_state_passed); break;
            case STATE_CHECKING: text = getString(R.string.certify_state_checking); break;
            case STATE_REFUSED: text = getString(R.string.certify_state_refused) + " " + s.getWord(); break;
            default: text = getString(R.string.certify_state_none);
        }
        stateView.setText(text);
        if (submitButton != null) {
            submitButton.setEnabled(state != STATE_PASSED && state != STATE_CHECKING);
        }
    }

    /** Collects the inputs; an empty one is pointed out and nothing is sent. */
    protected void onSubmit() {
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] field : fields()) {
            String value = inputs.get(field[0]).getText().toString().replace(" ", "").trim();
            if (value.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.certify_input_missing, field[1]), Toast.LENGTH_SHORT).show();
                inputs.get(field[0]).requestFocus();
                return;
            }
            params.put(field[0], value);
        }
        submit(params);
    }

    /** Sends the inputs to &lt;path&gt;/submit and takes its answer as the item's new state. */
    protected void submit(Map<String, String> params) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder(getContext())
                .url(HttpUrl.parse(CertifyApp.BASE_URL + getItem().getPath() + "/submit")).post(true);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addParam(e.getKey(), e.getValue());
        }
        final Activity activity = getActivity();
        activity.showDialog(300);
        builder.withDefaults()
                .parser(new GenericParser(new TypeToken<ListResponse<AuthStatus>>() {
                }))
                .callback(new ResultHandler(activity) {
                    @Override
                    public void onResponse(ApiRequest request, ApiRequest.ApiResponse response) {
                        activity.removeDialog(300);
                        super.onResponse(request, response);
                    }

                    @Override
                    protected void onSuccess(ListResponse<?> response) {
                        // A page that has left (closed or rotated) drops the late answer.
                        if (isAdded()) onSubmitted((AuthStatus) response.getData(0));
                    }
                }).build().enqueue(CertifyApp.getInstance().getHttpClient());
    }

    /** A passed item closes the page with SUCCESS, one being checked with CERTIFING. */
    protected void onSubmitted(AuthStatus s) {
        status = s;
        showState(s);
        int state = s == null ? STATE_NONE : s.getStatus();
        if (state == STATE_PASSED) {
            finishWith(ErrorCode.SUCCESS.getCode());
        } else if (state == STATE_CHECKING) {
            finishWith(ErrorCode.CERTIFING.getCode());
        }
    }

    protected void finishWith(int code) {
        Activity activity = getActivity();
        if (activity instanceof CertifyActivity) {
            ((CertifyActivity) activity).setCertifyResult(code);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /** Called by CertifyActivity for the top page; true when the page used the back press. */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }
}
