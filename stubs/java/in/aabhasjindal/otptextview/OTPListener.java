// Stand-in for the OtpView library (in.aabhasjindal.otptextview, not served by any registry): the
// listener of its OTP entry field.
package in.aabhasjindal.otptextview;

public interface OTPListener {

    /** Called on every change the user (or setOTP) makes to the entered digits. */
    void onInteractionListener();

    /** Called once all digits have been entered, with the complete code. */
    void onOTPComplete(String otp);
}
