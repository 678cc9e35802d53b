/*
 * Draws a four-slot numeric keypad lock and handles two ways of entering a code: the on-screen
 * digit buttons, which fill slots through appendDigit and the backspace key, and four
 * single-character EditTexts chained by one shared watcher. When the fourth keypad slot gets its
 * digit, a watcher on that slot does one of two things, depending on the "is_password_set" flag:
 * it runs a two-entry set-and-confirm flow that stores the code under "app_lock_psw", or it hands
 * the code and the running attempt count to the FinishInputListener. A delayed task then empties
 * the slots. The EditText path compares against the stored code itself, opening AppLockedActivity
 * on a match or SetPasActivity after too many misses. inputCount is shared by both paths, and the
 * hosting Context is cast to Activity to finish it.
 */
package com.prilatra.whita.cleand.without.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ToastUtil;

public class NumberPasswordView extends FrameLayout
        implements View.OnClickListener {
    private View rootView;
    private TextView[] passViews;
    private ImageView[] passBeforeImages;
    private ImageView[] passImages;
    /**
     * Index of the last filled slot, from -1 (none) to 3 (all four); appendDigit raises it,
     * backspace lowers it and the delayed reset returns it to -1.
     */
    private int filledCount = -1;
    private CompletedListener completedListener;
    /**
     * Failed EditText entries allowed before the reset screen opens; the check is inputCount >
     * maxRetryCount, so with the default 5 the sixth entry triggers it.
     */
    private int maxRetryCount = 5;
    private TextView errorView;
    /**
     * True between the first and second entry of the set-and-confirm flow; firstPassword holds the
     * first entry meanwhile.
     */
    private boolean waitingConfirm;
    private String firstPassword;
    private TextView nameView;
    private Context context;
    private String enteredPassword;
    private EditText firstInput;
    private EditText secondInput;
    private EditText thirdInput;
    private EditText fourthInput;
    private TextWatcher inputWatcher;
    /**
     * Completed four-character entries, counted by both the EditText watcher and the keypad
     * watcher, and never reset inside this class.
     */
    private int inputCount = 0;
    private FinishInputListener finishInputListener;
    private PasswordCallback passwordCallback;

    public NumberPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // Runs after initViews so rootView is already inflated; setKeysEnabled does nothing while
        // rootView is null.
        setKeysEnabled(true);
    }

    /**
     * Writes the digit into the next slot and swaps its empty image for the filled one. With
     * filledCount at 2 the digit lands in index 3; at 3 further presses are ignored until the
     * reset task sets it back to -1.
     */
    private void appendDigit(int digit) {
        if (filledCount >= -1 && filledCount < 3) {
            filledCount++;
            passViews[filledCount].setText(digit + "");
            passBeforeImages[filledCount].setVisibility(INVISIBLE);
            passImages[filledCount].setVisibility(VISIBLE);
        }
    }

    private void setKeysEnabled(boolean enabled) {
        if (rootView != null) {
            rootView.findViewById(R.id.bt_0).setEnabled(enabled);
            rootView.findViewById(R.id.bt_1).setEnabled(enabled);
            rootView.findViewById(R.id.bt_2).setEnabled(enabled);
            rootView.findViewById(R.id.bt_3).setEnabled(enabled);
            rootView.findViewById(R.id.bt_4).setEnabled(enabled);
            rootView.findViewById(R.id.bt_5).setEnabled(enabled);
            rootView.findViewById(R.id.bt_6).setEnabled(enabled);
            rootView.findViewById(R.id.bt_7).setEnabled(enabled);
            rootView.findViewById(R.id.bt_8).setEnabled(enabled);
            rootView.findViewById(R.id.bt_9).setEnabled(enabled);
        }
    }


    /**
     * Builds one watcher shared by all four EditTexts; which box holds focus decides whether it
     * moves focus on or checks the whole code.
     */
    private void initWatchers() {
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the boxes with setText("") fires this watcher again with length 0,
                // which this check ignores, so a reset neither moves focus nor counts an attempt.
                if (s.toString().length() == 1) {//当长度为1的时候开始进行跳转
                    if (firstInput.isFocused()) {
                        firstInput.clearFocus();
                        secondInput.requestFocus();
                    } else if (secondInput.isFocused()) {
                        secondInput.clearFocus();
                        thirdInput.requestFocus();
                    } else if (thirdInput.isFocused()) {
                        thirdInput.clearFocus();
                        fourthInput.requestFocus();
                    } else if (fourthInput.isFocused()) {

                        // Counted before the comparison, so matches raise the count too; only
                        // misses reach the retry check below.
                        inputCount++;

                        // Reads the code that the confirm flow in the fourth-slot watcher saves
                        // under the same key.
                        String savedPassword = AppUtils.getConfigString(context, "app_lock_psw", "");
                        enteredPassword = firstInput.getText().toString()
                                + secondInput.getText().toString()
                                + thirdInput.getText().toString()
                                + fourthInput.getText().toString();
                        if (savedPassword.equals(enteredPassword)) {//解锁成功后显示解锁成功页
                            Intent intent = new Intent(context,AppLockedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The context is cast to Activity, so the view has to be inflated with
                            // an Activity context; the hosting Activity is finished right after
                            // AppLockedActivity starts.
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            return;
                            
                        } else {//解锁失败后清空输入
                            firstInput.setText("");
                            secondInput.setText("");
                            thirdInput.setText("");
                            fourthInput.setText("");
                        }
                        // Focus returns to the first box so the next attempt starts from the
                        // beginning.
                        fourthInput.clearFocus();
                        firstInput.requestFocus();

                        //判断输入的次数，如果超过maxRetryCount次（默认5次）则跳到重设密码界面
                        if (inputCount > maxRetryCount) {
                            context.startActivity(new Intent(context, SetPasActivity.class));
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        };
    }

    /**
     * Inflates the layout into this FrameLayout and wires every widget; the arrays are sized 4 to
     * match the four slots, and the fourth slot's text watcher is what reacts to a completed
     * keypad entry.
     */
    public void initViews() {
        rootView = inflate(context, R.layout.view_number_password, this);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        rootView.findViewById(R.id.bt_del).setOnClickListener(this);
        passViews = new TextView[4];
        passBeforeImages = new ImageView[4];
        passImages = new ImageView[4];
        passViews[0] = (TextView) rootView.findViewById(R.id.tv_pass1);
        passViews[1] = (TextView) rootView.findViewById(R.id.tv_pass2);
        passViews[2] = (TextView) rootView.findViewById(R.id.tv_pass3);
        passViews[3] = (TextView) rootView.findViewById(R.id.tv_pass4);
        passBeforeImages[0] = (ImageView) rootView.findViewById(R.id.img_pass_before1);
        passBeforeImages[1] = (ImageView) rootView.findViewById(R.id.img_pass_before2);
        passBeforeImages[2] = (ImageView) rootView.findViewById(R.id.img_pass_before3);
        passBeforeImages[3] = (ImageView) rootView.findViewById(R.id.img_pass_before4);
        passImages[0] = (ImageView) rootView.findViewById(R.id.img_pass1);
        passImages[1] = (ImageView) rootView.findViewById(R.id.img_pass2);
        passImages[2] = (ImageView) rootView.findViewById(R.id.img_pass3);
        passImages[3] = (ImageView) rootView.findViewById(R.id.img_pass4);

        firstInput = (EditText) findViewById(R.id.et_input1);
        secondInput = (EditText) findViewById(R.id.et_input2);
        thirdInput = (EditText) findViewById(R.id.et_input3);
        fourthInput = (EditText) findViewById(R.id.et_input4);
        // The watcher must exist before it is registered, so initWatchers runs ahead of the
        // addTextChangedListener calls.
        initWatchers();
        firstInput.addTextChangedListener(inputWatcher);
        secondInput.addTextChangedListener(inputWatcher);
        thirdInput.addTextChangedListener(inputWatcher);
        fourthInput.addTextChangedListener(inputWatcher);

        rootView.findViewById(R.id.bt_0).setOnClickListener(this);
        rootView.findViewById(R.id.bt_1).setOnClickListener(this);
        rootView.findViewById(R.id.bt_2).setOnClickListener(this);
        rootView.findViewById(R.id.bt_3).setOnClickListener(this);
        rootView.findViewById(R.id.bt_4).setOnClickListener(this);
        rootView.findViewById(R.id.bt_5).setOnClickListener(this);
        rootView.findViewById(R.id.bt_6).setOnClickListener(this);
        rootView.findViewById(R.id.bt_7).setOnClickListener(this);
        rootView.findViewById(R.id.bt_8).setOnClickListener(this);
        rootView.findViewById(R.id.bt_9).setOnClickListener(this);
        errorView = (TextView) findViewById(R.id.tv_password_set_error);

        // appendDigit fills the fourth slot only as the last of four, so a length of 1 here means
        // a full code has been typed.
        passViews[3].addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                String strPassword = "";
                //取出设置密码的状态
                boolean isSetPassword = AppUtils.getConfigBoolean(context, "is_password_set", false);

                if (s.toString().length() == 1) {
                    if (isSetPassword) {
                        for (int i = 0; i < 4; i++) {//获取输入的密码
                            strPassword += passViews[i].getText().toString().trim();
                        }
                        // Example: typing 1234 stores firstPassword "1234" and asks again; typing
                        // 1234 a second time saves it and reports success, while 1243 shows an
                        // error and starts over from a first entry, since waitingConfirm is
                        // cleared either way.
                        if (!waitingConfirm) {//第一次输入密码
                            firstPassword = strPassword;
                            waitingConfirm = true;
                            nameView.setText(R.string.digital_hint_again);
                        } else {
                            if (strPassword.equals(firstPassword)) {//重复输入密码一致，设置密码成功
                                ToastUtil.showToast(R.string.password_setting_success);
                                AppUtils.saveConfigString(context, "app_lock_psw", strPassword);
                                if (completedListener != null) {
                                    completedListener.onCompleted(true);
                                }
                            } else {//不一致则显示提示错误信息
                                ToastUtil.showToast(R.string.digital_hint_error);
                                nameView.setText(R.string.password_text);
                            }
                            waitingConfirm = false;
                        }
                    } else {
                        inputCount++;
                        for (int i = 0; i < 4; i++) {
                            strPassword += passViews[i].getText().toString().trim();
                        }
                        // Called with no null check, so setOnFinishInput has to be called before a
                        // full code can be typed while the flag is false.
                        finishInputListener.onFinishInput(strPassword, inputCount);
                    }
                    // The reset is delayed one second so the fourth filled image stays visible;
                    // until it runs filledCount stays at 3 and appendDigit ignores new digits.
                    // Clearing passViews[3] fires this watcher with length 0, which is ignored.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            for (int i = 0; i < 4; i++) {
                                passViews[i].setText("");
                                passViews[i].setVisibility(INVISIBLE);
                                passBeforeImages[i].setVisibility(VISIBLE);
                                passImages[i].setVisibility(INVISIBLE);
                            }
                            filledCount = -1;

                        }
                    }, 1000L);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each digit key maps to appendDigit with its value; ids not listed fall through to
        // default.
        switch (v.getId()) {
            case R.id.bt_1:
                appendDigit(1);
                break;
            case R.id.bt_2:
                appendDigit(2);
                break;
            case R.id.bt_3:
                appendDigit(3);
                break;
            case R.id.bt_4:
                appendDigit(4);
                break;
            case R.id.bt_5:
                appendDigit(5);
                break;
            case R.id.bt_6:
                appendDigit(6);
                break;
            case R.id.bt_7:
                appendDigit(7);
                break;
            case R.id.bt_8:
                appendDigit(8);
                break;
            case R.id.bt_9:
                appendDigit(9);
                break;
            case R.id.bt_0:
                appendDigit(0);
                break;
            case R.id.bt_del://退格
                // Deletes the last filled slot: with filledCount at 0 the test is -1 >= -1, so
                // slot 0 is cleared and the count becomes -1; at -1 the test fails and nothing
                // happens.
                if ((filledCount - 1) >= -1) {
                    passViews[filledCount].setText("");
                    passBeforeImages[filledCount].setVisibility(VISIBLE);
                    passImages[filledCount].setVisibility(INVISIBLE);
                    filledCount--;
                }
                break;
            default:
                break;
        }
    }


    public void setCompletedListener(CompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    /**
     * Read only by the EditText path; the keypad path leaves the limit to the FinishInputListener,
     * which receives the count.
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setOnFinishInput(FinishInputListener finishInput) {
        this.finishInputListener = finishInput;
    }

    public void setPasswordCallback(PasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    public interface CompletedListener {
        void onCompleted(boolean isSuccess);
    }

    public interface PasswordCallback {
    }

    /**
     * Receives the four typed digits and the shared inputCount, which includes every completed
     * entry, matching or not.
     */
    public interface FinishInputListener {
        void onFinishInput(String psw, int count);
    }
}
