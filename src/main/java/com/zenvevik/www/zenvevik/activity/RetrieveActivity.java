/*
 * Checks a verification code typed by the user against a code passed in by the launching screen
 * and, on a match, opens the password reset screen for that user. onCreate binds the views through
 * initUi, starts a countdown on the send button, and wires up the input watcher and the two click
 * handlers. onDestroy cancels the countdown. The tab extra chooses which extras hold the expected
 * code and the user.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.utils.CountDownTimerUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class RetrieveActivity extends BaseActivity {
    private TextView mNext;
    private RelativeLayout mReturn;
    private EditText mED_text;
    private Button mTiem;
    /**
     * Created and started in onCreate and cancelled in onDestroy; the null check there covers a
     * destroy that happens before it is assigned.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vetrieve);
        initUi();
        // Bound to the mTiem button with 60000 and 1000 as its two time arguments, and started
        // right away so the countdown begins when the screen opens.
        mCountDownTimerUtils = new CountDownTimerUtils(mTiem, 60000L, 1000L);
        mCountDownTimerUtils.start();
        final Intent intent = getIntent();
        // The field is empty at this point, so Next starts in the shenhui colour and is not
        // clickable.
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        mNext.setClickable(false);
        mED_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets the colour before each edit; afterTextChanged then sets the final colour.
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                // Clickability follows the length exactly: reaching six characters turns it on,
                // and any other length turns it off again.
                mNext.setClickable(mED_text.getText().length() == 6);
                // Empty text goes back to shenhui, while partial codes keep the zuti colour even
                // though they are not clickable.
                if (mED_text.getText().length() == 0) {
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the exact comparison, so a typed value with spaces
                // around it still matches the passed code.
                String trim = mED_text.getText().toString().trim();
                // Tab "1" compares against the code extra and forwards user2, and tab "2" compares
                // against code1 and forwards user1. Any other tab value matches no case, so the
                // click does nothing.
                switch (intent.getStringExtra("tab")) {
                    case "1":
                        String user2 = intent.getStringExtra("user2");
                        String code = intent.getStringExtra("code");
                        if (trim.equals(code)) {
                            Intent ints = new Intent();
                            ints.setClass(RetrieveActivity.this, ResetPawActivity.class);
                            // The reset screen receives the user under the single key user,
                            // whichever tab supplied it.
                            ints.putExtra("user", user2);
                            // This screen is not finished, so going back from the reset screen
                            // returns here.
                            startActivity(ints);

                        } else {
                            // On a mismatch a toast is shown and the typed text stays in the
                            // field.
                            ToastUtil.showToast(RetrieveActivity.this, "验证码不对,赶紧从新输入!");
                        }

                        break;
                    case "2":
                        String user1 = intent.getStringExtra("user1");
                        String code1 = intent.getStringExtra("code1");
                        if (trim.equals(code1)) {
                            Intent ints = new Intent();
                            ints.setClass(RetrieveActivity.this, ResetPawActivity.class);
                            ints.putExtra("user", user1);
                            startActivity(ints);

                        } else {
                            ToastUtil.showToast(RetrieveActivity.this, "验证码不对,赶紧从新输入!");
                        }
                        break;
                }
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initUi() {
        mNext = (TextView) findViewById(R.id.verification_tv2);
        mReturn = (RelativeLayout) findViewById(R.id.verification_rl);
        mED_text = (EditText) findViewById(R.id.Verification_ed);
        mTiem = (Button) findViewById(R.id.time_fasong);
    }
}
