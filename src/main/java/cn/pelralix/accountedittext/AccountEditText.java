/*
 * Builds a single-line input widget by inflating an icon, divider, text field and trailing button
 * into this horizontal LinearLayout, then configuring them from XML attributes in init. The
 * input_type attribute fixes the field's keyboard class and decides whether the trailing button
 * clears the text or toggles password masking. The password toggle keeps its state in isShowing. A
 * text watcher hides the trailing button while the field is empty. Every constructor runs init
 * after super, so the inflated children exist before they are looked up.
 */
package cn.pelralix.accountedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * @描述：一键切换密码是否明码显示的控件
 */
public class AccountEditText extends LinearLayout {
    /**
     * Leading icon; its background is swapped between the normal and focus drawables by the
     * field's focus listener.
     */
    private ImageView ivIcon;
    /**
     * 分隔线
     */
    private View vLine;
    /**
     * 输入框，密码
     */
    private EditText etText;
    /**
     * 清除输入框、 隐藏显示密码
     */
    private ImageView ivClear;

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both this constructor and the four-argument one call init directly, so init runs exactly
     * once per instance.
     */
    public AccountEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_account_edittext, this, true);
        // 设置控件分布样式
        setOrientation(LinearLayout.HORIZONTAL);
        // 设置垂直居中
        setGravity(Gravity.CENTER_VERTICAL);

        // These lookups rely on the inflate call above having attached the layout to this view.
        ivIcon = findViewById(R.id.ivIcon);
        ivClear = findViewById(R.id.ivClear);
        etText = findViewById(R.id.etText);
        vLine = findViewById(R.id.vLine);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AccountEditText);
        if (attributes != null) {
            boolean iconVisible = attributes.getBoolean(R.styleable.AccountEditText_icon_visible, true);
            // This visibility can be overridden just below: without icon_bg_normal the icon and
            // divider are hidden. For example, icon_visible=true with no normal drawable still
            // ends up GONE.
            setIconVisible(iconVisible);
            final int iconFocusDrawable = attributes.getResourceId(R.styleable.AccountEditText_icon_bg_focus, -1);
            final int iconNormalDrawable = attributes.getResourceId(R.styleable.AccountEditText_icon_bg_normal, -1);
            if (iconNormalDrawable == -1) {
                setIconVisible(false);
            } else {
                ivIcon.setBackgroundResource(iconNormalDrawable);
                if (etText != null) {
                    // The focus listener is only installed when a normal drawable exists, because
                    // blur always restores that drawable.
                    etText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // The focus drawable is optional; when it is absent, gaining focus
                                // leaves the normal background in place.
                                if (iconFocusDrawable != -1) {
                                    ivIcon.setBackgroundResource(iconFocusDrawable);
                                }
                            } else {
                                ivIcon.setBackgroundResource(iconNormalDrawable);
                            }
                        }
                    });
                }
            }
            // 设置输入框类型：1代表账号（默认，清除图标），2代表密码（可以切换显示图标），3代表验证码（清除图标）
            final int inputType = attributes.getInteger(R.styleable.AccountEditText_input_type, 1);
            // Values other than 1 to 3 fall to the default, which behaves like type 1.
            switch (inputType){
                case 1:
                    etText.setInputType(InputType.TYPE_CLASS_TEXT);
                    ivClear.setBackgroundResource(R.drawable.ic_clear);
                    break;
                case 2:
                    etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivClear.setBackgroundResource(R.drawable.ic_view);
                    break;
                case 3:
                    etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ivClear.setBackgroundResource(R.drawable.ic_clear);
                    break;
                default:
                    etText.setInputType(InputType.TYPE_CLASS_TEXT);
                    ivClear.setBackgroundResource(R.drawable.ic_clear);
                    break;
            }

            // 输入框后面图标点击事件
            ivClear.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (inputType == 2) {
                        changePasswordShowType();
                    } else {
                        // Clearing only non-empty text avoids a redundant setText and watcher
                        // callback.
                        if (etText.getText().toString().length() > 0) {
                            etText.setText("");
                        }
                    }
                }
            });

            // 输入框输入监听
            etText.addTextChangedListener(new TextWatcher(){

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The button is made INVISIBLE rather than GONE, so it keeps its space and the
                    // field does not resize as text appears.
                    if (s.length() == 0) {
                        ivClear.setVisibility(INVISIBLE);
                    } else {
                        ivClear.setVisibility(VISIBLE);
                    }
                }
            });

            // 控件外观：1代表底部背景有一条下划线，2代表这个控件整体有边框
            int bgStyle = attributes.getInteger(R.styleable.AccountEditText_bg_style, -1);
            switch (bgStyle){
                case 1:
                    setBackground(getResources().getDrawable(R.drawable.bg_shape_bottom_1px_line));
                    break;
                case 2:
                    setBackground(getResources().getDrawable(R.drawable.bg_shape_border_1px_corners));
                    break;
                default:
                    break;
            }

            // 输入框提示内容
            String hint = attributes.getString(R.styleable.AccountEditText_hint);
            etText.setHint(hint);
            // 输入框文本
            String text = attributes.getString(R.styleable.AccountEditText_text);
            // The watcher is registered before this call, so initial text from XML already sets
            // the trailing button's visibility.
            etText.setText(text);
            attributes.recycle();
        }
    }

    /**
     * Starts false to match the masked password type set for input_type 2; it is only read and
     * flipped by changePasswordShowType.
     */
    private boolean isShowing = false;

    /**
     * Each call flips between masked and visible password variations and swaps the button icon to
     * show the action the next tap performs.
     */
    private void changePasswordShowType() {
        if (isShowing) {
            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivClear.setBackgroundResource(R.drawable.ic_view);
            isShowing = false;
        } else {
            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivClear.setBackgroundResource(R.drawable.ic_view_off);
            isShowing = true;
        }
    }

    /**
     * 设置一个icon、一个分割线（View）是否显示
     */
    private void setIconVisible(boolean isVisible) {
        // Returns silently if the inflated layout lacks either view, so visibility is left
        // unchanged.
        if (ivIcon == null || vLine == null){
            return;
        }
        if (isVisible) {
            ivIcon.setVisibility(VISIBLE);
            vLine.setVisibility(VISIBLE);
        } else {
            ivIcon.setVisibility(GONE);
            vLine.setVisibility(GONE);
        }
    }

    /**
     * Returns the field's live Editable, so edits made through it change the displayed text.
     */
    public Editable getText(){
        return etText.getText();
    }

    public void setText(String text){
        etText.setText(text);
    }

    public void setHint(String hint) {
        etText.setHint(hint);
    }
}
