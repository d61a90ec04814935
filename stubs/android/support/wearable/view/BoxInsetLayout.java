// Stand-in for BoxInsetLayout of the Wearable Support Library, which no registry here serves:
// a plain FrameLayout, without the insets for round screens.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BoxInsetLayout extends FrameLayout {

    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
