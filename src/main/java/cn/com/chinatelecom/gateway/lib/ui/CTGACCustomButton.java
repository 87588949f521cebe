package cn.com.chinatelecom.gateway.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.chinatelecom.gateway.R;
import cn.com.chinatelecom.gateway.lib.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login widget made of a button and a text view inflated from custom_button. If inflation fails,
 * the children stay null: every setter then does nothing and every getter returns 0 or an empty
 * string.
 */
public final class CTGACCustomButton extends RelativeLayout {

    private Button button;
    private TextView textView;
    private Context mContext;
    public static final int getStaticMinW = 88;
    public static final int getStaticMinH = 48;

    //custom button widget default values
    private static final int defValueMinWidth = 165;           //default button minimum width
    /**
     * These are passed to getDimensionPixelOffset as fallbacks, so they are raw pixels, not dp.
     * The default button is 165 by 120 pixels at any density.
     */
    private static final int defValueMinHeight = 120;          //default button minimum height
    /**
     * Text size defaults are in sp. The constructor converts them to pixels with the font scale,
     * while the setters pass them straight to setTextSize as sp.
     */
    private static final int defValueMinButtonTextSize = 14;   //default button text minimum size
    private static final int defValueTvTextSize = 12;          //default textview text minimum size
    private static final Boolean defTextViewVisibility = true; //default textview visibility

    /**
     * Default constructor.
     */
    public CTGACCustomButton(Context context) {
        this(context, null);
    }

    public CTGACCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // With no context the child views stay null, which is why every method below checks them.
        if (mContext == null)
            return;

        LayoutInflater.from(context).inflate(R.layout.custom_button, this);
        button = findViewById(R.id.bt);
        textView = findViewById(R.id.tv);
        if (button == null || textView == null)
            return;

        // attrs is null when the widget is built from code. The array then yields only the
        // fallback values below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_button_style);
        if (typedArray == null)
            return;

        /**custom button*/
        //custom button text
        String btnText = typedArray.getString(R.styleable.custom_button_style_buttonText);
        // A missing or empty attribute falls back to the default login label.
        button.setText(TextUtils.isEmpty(btnText) ? "" +
                "登录" : btnText);

        //custom button text color
        button.setTextColor(typedArray.getColor(R.styleable.custom_button_style_buttonTextColor, context.getResources().getColor(R.color.white)));

        //custom button width
        button.setWidth(typedArray.getDimensionPixelOffset(R.styleable.custom_button_style_buttonWidth, defValueMinWidth));

        //custom button height
        button.setHeight(typedArray.getDimensionPixelOffset(R.styleable.custom_button_style_buttonHeight, defValueMinHeight));

        //custom button background
        Drawable btnBackground = typedArray.getDrawable(R.styleable.custom_button_style_buttonBackground);
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            button.setBackground((null == btnBackground ? context.getResources().getDrawable(R.drawable.btn_selector) : btnBackground));
        else
            button.setBackgroundDrawable((null == btnBackground ? context.getResources().getDrawable(R.drawable.btn_selector) : btnBackground));

        /**custom textview*/
        //textview text color
        textView.setTextColor(typedArray.getColor(R.styleable.custom_button_style_textViewColor, context.getResources().getColor(R.color.default_tv_color)));

        //custom button text size and textview text size
        float btnTextSize = typedArray.getDimension(R.styleable.custom_button_style_buttonTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defValueMinButtonTextSize, context.getResources().getDisplayMetrics()));
        float tvTextSize = typedArray.getDimension(R.styleable.custom_button_style_textViewSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defValueTvTextSize, context.getResources().getDisplayMetrics()));
        // getDimension returns pixels with the font scale already applied, and the fallback is
        // the sp default converted to pixels, so both are set as pixels.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);

        //show or hide textview
        if (typedArray.getBoolean(R.styleable.custom_button_style_textViewVisibility, defTextViewVisibility))
            textView.setVisibility(VISIBLE);
        else
            textView.setVisibility(GONE);

        //textView text
        String txtText = "登录即同意《天翼账号服务与隐私协议》，\n并授权" + DeviceUtils.getAppName(context, context.getPackageName()) + "获取本机号码";
        textView.setText(txtText);

        // Recycle only after the last attribute read; the array must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * defStyleAttr is ignored; styling comes only from attrs.
     */
    public CTGACCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * defStyleAttr and defStyleRes are both ignored.
     */
    public CTGACCustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    /**
     * Set LoginButton height.
     *
     * @param height button height
     */
    public void setButtonHeight(int height) {
        if (button != null)
            button.setHeight(height);
    }

    /**
     * Set LoginButton width.
     *
     * @param width button width
     */
    public void setButtonWidth(int width) {
        if (button != null)
            button.setWidth(width);
    }

    /**
     * Set LoginButton text.
     *
     * @param text button text
     */
    public void setButtonText(String text) {
        if (button != null)
            button.setText(TextUtils.isEmpty(text) ? "" +
                    "登录" : text);
    }

    /**
     * Set LoginButton text size.
     *
     * @param textSize button text size
     */
    public void setButtonTextSize(float textSize) {
        if (null != button) {
            // Float.compare treats only +0.0 as equal to 0, so -0.0 and NaN are passed on
            // unchanged. Exactly 0 means the 14 sp default.
            if (0 == Float.compare(0, textSize))
                //set button text's default size to 14
                button.setTextSize(defValueMinButtonTextSize);
            else
                button.setTextSize(textSize);
        }
    }

    /**
     * Set LoginButton text color.
     *
     * @param textColor button text color
     */
    public void setButtonTextColor(int textColor) {
        if (null != button) {
            // 0 is fully transparent black, so it cannot be set here. It is read as unset and
            // replaced by the white resource.
            if (0 == textColor)
                button.setTextColor(mContext.getResources().getColor(R.color.white));
            else
                button.setTextColor(textColor);
        }
    }

    /**
     * Set LoginButton background.
     *
     * @param background button background resource
     */
    public void setButtonBackgroundResource(int background) {
        if (button != null) {
            // Resource id 0 means unset and restores the default selector.
            if (0 == background)
                button.setBackgroundResource(R.drawable.btn_selector);
            else
                button.setBackgroundResource(background);
        }
    }

    /**
     * Set button click event callback.
     */
    public void setButtonOnClickListener(OnClickListener onClickListener) {
        if (button != null)
            button.setOnClickListener(onClickListener);
    }

    /**
     * Set textView text size.
     */
    public void setTextViewSize(float size) {
        if (textView != null) {
            if (0 == Float.compare(0, size))
                //set textView text's default size to 12
                textView.setTextSize(defValueTvTextSize);
            else
                textView.setTextSize(size);
        }
    }

    /**
     * Set textView text color.
     */
    public void setTextViewColor(int color) {
        if (textView != null) {
            // As with the button, 0 means unset, so a fully transparent color cannot be set.
            if (0 == color)
                //set color's default value
                textView.setTextColor(mContext.getResources().getColor(R.color.default_tv_color));
            else
                textView.setTextColor(color);
        }
    }

    /**
     * Set textView is shown or hidden.
     */
    public void isShowTextView(Boolean isShown) {
        if (textView != null) {
            // A null Boolean throws NullPointerException when unboxed here.
            if (isShown)
                textView.setVisibility(VISIBLE);
            else
                textView.setVisibility(GONE);
        }
    }

    /**
     * Gets button height
     *
     * @return button height
     */
    public int getButtonHeight() {
        // Both button sizes stay 0 until the button has been laid out.
        return (button != null ? button.getHeight() : 0);
    }

    /**
     * Gets button width
     *
     * @return button width
     */
    public int getButtonWidth() {
        return (button != null ? button.getWidth() : 0);
    }

    /**
     * Gets button text
     *
     * @return button text
     */
    public String getButtonText() {
        return (button != null ? button.getText().toString() : "");
    }

    /**
     * Gets button text size
     *
     * @return button text size
     */
    public float getButtonTextSize() {
        // Returns pixels, while setButtonTextSize takes sp. For example, 14 sp at density 3 and
        // font scale 1 reads back as 42.
        return (button != null ? button.getTextSize() : 0);
    }

    /**
     * Gets button text color
     *
     * @return button text color
     */
    public int getButtonTextColor() {
        return (button != null ? button.getCurrentTextColor() : 0);
    }

    /**
     * Gets textView text size
     *
     * @return textView text size
     */
    public float getTextViewSize() {
        return (textView != null ? textView.getTextSize() : 0);
    }

    /**
     * Gets textView text color
     *
     * @return textView text color
     */
    public int getTextViewColor() {
        return (textView != null ? textView.getCurrentTextColor() : 0);
    }

    /**
     * Gets button isVisible
     *
     * @return button isVisible
     */
    public boolean getButtonIsVisible() {
        if (null != button) {
            return button.getVisibility() == VISIBLE ? true : false;
        }
        return false;
    }

    /**
     * Serializes the widget's current state to a JSON string. A null widget yields "{}". Sizes,
     * text sizes and positions are in pixels, and size and location are written as "(a,b)"
     * strings.
     */
    public static String getButtonMsg(CTGACCustomButton button) {
        JSONObject BProjSon = new JSONObject();

        if (null != button) {
            BProjSon = new JSONObject();

            try {
                int btnWidgetWidth = button.getWidth();
                int btnWidgetHeight = button.getHeight();
                int btnHeight = button.getButtonHeight();
                int btnWidth = button.getButtonWidth();
                String btnText = button.getButtonText();
                int btnTextColor = button.getButtonTextColor();
                float btnTextSize = button.getButtonTextSize();
                float authTvTextSize = button.getTextViewSize();
                int authTvTextColor = button.getTextViewColor();

                //gets the visible state of the button
                boolean isVisible = false;
                // Counts as visible only if this widget is VISIBLE, it is attached with all
                // ancestors visible (isShown), and the inner button is VISIBLE.
                if (button.getVisibility() == VISIBLE && button.isShown() && button.getButtonIsVisible())
                    isVisible = true;

                //gets the button location
                int[] location = new int[2];
                // Fills absolute screen coordinates, x first and then y.
                button.getLocationOnScreen(location);

                BProjSon.put("isVisible", isVisible);
                BProjSon.put("widgetSize", "(" + btnWidgetWidth + "," + btnWidgetHeight + ")");
                BProjSon.put("widgetLocation", "(" + location[0] + "," + location[1] + ")");
                BProjSon.put("btnSize", "(" + btnWidth + "," + btnHeight + ")");
                BProjSon.put("btnTitle", btnText);
                // toHexString drops leading zeros: opaque white gives "FFFFFFFF", but 0x00FF0000
                // gives "FF0000".
                BProjSon.put("btnTitleColor", Integer.toHexString(btnTextColor).toUpperCase());
                BProjSon.put("btnTitleSize", btnTextSize);
                BProjSon.put("authTvTextSize", authTvTextSize);
                BProjSon.put("authTvTextColor", Integer.toHexString(authTvTextColor).toUpperCase());
            } catch (JSONException e) {
                // Keys put before a failure stay, so the result can be a partial object.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String BProjSonStr = "";
        try {
            BProjSonStr = BProjSon.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return BProjSonStr;
    }

}
