/*
 * Stand-in for ng.max.slideview.SlideView (not served): a bar with the word "Slide" whose thumb
 * reports onSlideComplete once the user drags it to the end; let go earlier, it springs back.
 */
package ng.max.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SlideView extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    private OnSlideCompleteListener listener;

    /**
     * Only the attributes that FrameLayout reads take effect here, while the library's view also
     * reads its own slider attributes from attrs.
     */
    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("Slide");
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        SeekBar bar = new SeekBar(context);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && progress == seekBar.getMax() && listener != null) {
                    listener.onSlideComplete(SlideView.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(0);
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }
}
