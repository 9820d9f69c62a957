/*
 * Six-slot verification code input built over one EditText that only captures keystrokes. Each
 * accepted entry is moved from the field into the codes list, and the field is cleared. The six
 * TextViews and six dividers are redrawn from that list. Every add or delete then notifies the
 * count listener first, then refreshDigits updates the slot texts and divider colors, and finally
 * notifyInput reports complete or incomplete to the input listener. getPhoneCode joins the held
 * entries into the current code.
 */
package com.calsatro.mall.view.weidget.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovik.ysx.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCodeView extends RelativeLayout {

    /**
     * Holds one single-character string per filled slot. Its size stays between 0 and 6 because
     * adds are guarded by size < 6, and a paste clears the list before adding six.
     */
    private List<String> codes = new ArrayList<String>();

    private Context context;

    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    private TextView digitView4;
    private TextView digitView5;
    private TextView digitView6;

    /**
     * 编码输入框
     */
    private EditText codeInput;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;

    /**
     * 输入法管理器
     */
    private InputMethodManager inputMethodManager;

    public PhoneCodeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_auth_number_input, this);

        initViews(view);

        addListener();

    }

    private void initViews(View view) {
        digitView1 = view.findViewById(R.id.tv_code1);
        digitView2 = view.findViewById(R.id.tv_code2);
        digitView3 = view.findViewById(R.id.tv_code3);
        digitView4 = view.findViewById(R.id.tv_code4);
        digitView5 = view.findViewById(R.id.tv_code5);
        digitView6 = view.findViewById(R.id.tv_code6);

        codeInput = view.findViewById(R.id.et_code);

        divider1 = view.findViewById(R.id.v1);
        divider2 = view.findViewById(R.id.v2);
        divider3 = view.findViewById(R.id.v3);
        divider4 = view.findViewById(R.id.v4);
        divider5 = view.findViewById(R.id.v5);
        divider6 = view.findViewById(R.id.v6);
    }

    private void addListener() {
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is read before setText(""). That call runs this watcher again with
                // empty text, which this length check skips.
                if( s != null && s.length() > 0 ) {
                    // 取出输入内容
                    String val = s.toString();
                    codeInput.setText("");
                    // When all six are held, any further input is dropped, although the field is
                    // still cleared. Inputs of 2 to 5 characters, or more than 6, are dropped at
                    // any count; for example, pasting "12345" adds nothing.
                    if( codes.size() < 6 ) {
                        if( val.length() == 1 ) { // 一次输入一位
                            codes.add(val);
                            if( countListener != null ) {
                                countListener.onCountChanged(codes.size());
                            }
                            refreshDigits();
                        } else if( val.length() == 6 ) { // 一次输入六位
                            // A pasted code replaces the digits typed before it.
                            codes.clear();
                            // The characters are not filtered, so any six characters fill the six
                            // slots.
                            char[] vals = val.toCharArray();
                            for (char c : vals) {
                                codes.add(c+"");
                            }
                            if( countListener != null ) {
                                countListener.onCountChanged(codes.size());
                            }
                            refreshDigits();
                        }
                    }
                }

            }
        });

        codeInput.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean consume = false;
                // The delete key removes the last held entry on key down. It is consumed only when
                // something was removed, so with nothing held the key passes on to the field.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if( codes.size() > 0 ) {
                        codes.remove(codes.size()-1);
                        if( countListener != null ) {
                            countListener.onCountChanged(codes.size());
                        }
                        refreshDigits();
                        consume = true;
                    }
                }
                return consume;
            }
        });
    }

    /**
     * The listener receives the held count after every add or delete, before the slots refresh.
     */
    public void setOnCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    private CountListener countListener;

    public interface CountListener {

        /**
         * 记录数变化
         * @param count 当前已输入位数
         */
        void onCountChanged(int count);
    }

    /**
     * 刷新编码显示
     */
    private void refreshDigits() {

        // Slot n shows entry n-1 while at least n entries are held, and is emptied otherwise. This
        // clears slots that a delete has vacated.
        String digitVal1 = codes.size() >= 1 ? codes.get(0) : "";
        String digitVal2 = codes.size() >= 2 ? codes.get(1) : "";
        String digitVal3 = codes.size() >= 3 ? codes.get(2) : "";
        String digitVal4 = codes.size() >= 4 ? codes.get(3) : "";
        String digitVal5 = codes.size() >= 5 ? codes.get(4) : "";
        String digitVal6 = codes.size() >= 6 ? codes.get(5) : "";
        // 刷新值
        digitView1.setText(digitVal1);
        digitView2.setText(digitVal2);
        digitView3.setText(digitVal3);
        digitView4.setText(digitVal4);
        digitView5.setText(digitVal5);
        digitView6.setText(digitVal6);

        // The slots and dividers are refreshed before the listener hears of the change, so it sees
        // the updated view.
        refreshDividers();

        notifyInput();
    }

    /**
     * 刷新线条颜色
     */
    private void refreshDividers() {

        int greyColor = Color.parseColor("#D1D1D1");
        int activeColor = Color.parseColor("#FF2C55");

        // All six dividers are first reset to grey, and then the first n are set to the active
        // color. For example, with 3 held, dividers 1 to 3 are active and 4 to 6 are grey.
        divider1.setBackgroundColor(greyColor);
        divider2.setBackgroundColor(greyColor);
        divider3.setBackgroundColor(greyColor);
        divider4.setBackgroundColor(greyColor);
        divider5.setBackgroundColor(greyColor);
        divider6.setBackgroundColor(greyColor);

        // 刷新颜色
        if( codes.size() > 0 ) {
            divider1.setBackgroundColor(activeColor);
        }

        if( codes.size() > 1 ) {
            divider2.setBackgroundColor(activeColor);
        }

        if( codes.size() > 2 ) {
            divider3.setBackgroundColor(activeColor);
        }

        if( codes.size() > 3 ) {
            divider4.setBackgroundColor(activeColor);
        }

        if( codes.size() > 4 ) {
            divider5.setBackgroundColor(activeColor);
        }

        if( codes.size() > 5 ) {
            divider6.setBackgroundColor(activeColor);
        }
    }

    /**
     * 通知输入状态（完成或未完成）
     */
    private void notifyInput() {
        if( completeListener != null ) {
            // Complete fires each time a refresh finds six held. Every other refresh reports
            // incomplete, including a delete from 6 down to 5, which lets the caller undo a
            // completed state.
            if( codes.size() == 6 ) {
                completeListener.onInputComplete(getPhoneCode());
            } else {
                completeListener.onInputIncomplete();
            }
        }
    }

    private CompleteListener completeListener;

    public interface CompleteListener {

        void onInputIncomplete();

        void onInputComplete(String code);
    }

    /**
     * 设置用户输入监听
     * @param completeListener 输入状态监听
     */
    public void setOnInputListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * 显示输入法
     */
    public void showKeyboard() {

        // The keyboard request is posted on codeInput to run 200 ms later. Nothing happens if the
        // manager or the field is null.
        if( inputMethodManager != null && codeInput != null ) {
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(codeInput, 0);
                }
            }, 200);
        }

    }

    /**
     * 获取已输入的编码
     * @return 已输入的编码
     */
    public String getPhoneCode() {
        // Joins the held entries in the order they were entered. It returns an empty string when
        // none are held, and a partial code when fewer than six are held.
        StringBuilder builder = new StringBuilder();
        for (String val : codes) {
            builder.append(val);
        }
        return builder.toString();
    }
}
