// Stand-in for the neumorphism library (soup.neumorphism, not served by any registry): its image
// view. The app loads profile photos into it with Glide, so a plain image view is enough.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NeumorphImageView extends AppCompatImageView {

    public NeumorphImageView(Context context) {
        super(context);
    }

    public NeumorphImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeumorphImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
