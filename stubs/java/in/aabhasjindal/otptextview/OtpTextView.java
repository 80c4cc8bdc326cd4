// Stand-in for the OtpView library (in.aabhasjindal.otptextview, not served by any registry): a
// 4-digit OTP entry field usable in XML layouts. It wraps a single numeric EditText limited to four
// digits; reaching four digits (typed or set with setOTP) reports the code to the OTPListener.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {

    private static final int OTP_LENGTH = 4;

    private final EditText input;
    private OTPListener otpListener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        input.setLetterSpacing(0.5f);
        input.setHint("----");
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener == null) {
                    return;
                }
                otpListener.onInteractionListener();
                if (s.length() == OTP_LENGTH) {
                    otpListener.onOTPComplete(s.toString());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // requestFocus() on this view hands the focus to the field.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    /** The digits entered so far (empty when none). */
    public String getOTP() {
        return input.getText().toString();
    }

    /** Replaces the entered digits; four digits complete the code as if typed. */
    public void setOTP(CharSequence otp) {
        input.setText(otp);
        input.setSelection(input.getText().length());
    }

    /** Clears the error mark a wrong code may have left. */
    public void resetState() {
        input.setError(null);
    }
}
