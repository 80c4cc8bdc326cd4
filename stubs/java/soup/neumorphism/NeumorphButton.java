// Stand-in for the neumorphism library (soup.neumorphism, not served by any registry): its button.
// The app finds it in layouts and sets click listeners, so a plain button is enough.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NeumorphButton extends AppCompatButton {

    public NeumorphButton(Context context) {
        super(context);
    }

    public NeumorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeumorphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
