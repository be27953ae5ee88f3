/*
 * A quantity picker made of a decrease button, a number field and an increase button, sized from
 * XML attributes when it is built. The buttons move amount by one between min_amount and
 * goods_storage and report it to the listener. Typed text is reported only while isInput is true,
 * and values above goods_storage are replaced by goods_storage. setAmount writes the field with
 * isInput cleared, so later changes to the field are not parsed or reported until setInput(true)
 * is called again.
 */
package com.daltedor.huosuda_server.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daltedor.huosuda_server.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    private Button btnDecrease;
    private Button btnIncrease;
    private EditText etAmount;
    /**
     * Last value set by the buttons, setAmount or accepted typing; getAmount reads the field
     * instead, so the two can differ.
     */
    private int amount = 0;
    private int goods_storage = 1;//商品周转量
    private int min_amount = 0;//商品最小量
    private OnAmountChangeListener mListener;
    /**
     * Gate for afterTextChanged; false by default, so changes to the field are not parsed or
     * reported until setInput(true) is called.
     */
    private boolean isInput = false;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);

        // Attributes are read by position within R.styleable.AmountView: index 1 is the button
        // width (default wrap_content) and index 3 the field width (default 80 px); both buttons
        // share one LayoutParams.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        //获取自定义属性和默认值
        int btnWidth = array.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tvWidth = array.getDimensionPixelSize(3, 80);
        // A value of 0 means "not set", and the text size is left unchanged. Like the button size,
        // it is read in pixels and applied with COMPLEX_UNIT_PX.
        int textSize = array.getDimensionPixelSize(2, 0);
        int btnTextSize = array.getDimensionPixelSize(0, 0);
        array.recycle();

        LayoutParams btnParam = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(btnParam);
        btnIncrease.setLayoutParams(btnParam);

        if (btnTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        LayoutParams etParam = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(etParam);

        if (textSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        isInput = false;
        etAmount.setText(amount + "");
    }

    public void setInput(boolean input) {
        isInput = input;
    }

    /**
     * Parses the field text, so empty or non-numeric text throws NumberFormatException.
     */
    public int getAmount() {
        return Integer.valueOf(etAmount.getText().toString());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                // With min_amount 0 and goods_storage 1, starting from 0, increase gives 1 and a
                // second increase leaves 1; the listener is called after every tap, even when the
                // value did not change.
                if (amount > min_amount) {
                    amount--;
                    etAmount.setText(amount + "");
                }
                break;
            case R.id.btnIncrease:
                if (amount < goods_storage) {
                    amount++;
                    etAmount.setText(amount + "");
                }
                break;
        }
        etAmount.clearFocus();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isInput) {//防止无限调用
            Log.i("mListenermListener", "mListener");
            // Empty text is skipped, and allowing at most nine digits keeps the parse inside int
            // range (999999999 < 2147483647).
            if (!s.toString().isEmpty() && s.toString().length() <= 9) {
                amount = Integer.valueOf(s.toString());
                // Clamping re-enters afterTextChanged: with goods_storage 5, typing 12 sets the
                // field to 5, the nested call parses 5 and notifies the listener with 5, and the
                // outer call sends nothing.
                if (amount > goods_storage) {
                    etAmount.setText(goods_storage + "");
                } else if (mListener != null) {
                    mListener.onAmountChange(this, amount);
                }
            }
        }
    }

    /**
     * Receives this view and the new amount from button taps and accepted input.
     */
    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
