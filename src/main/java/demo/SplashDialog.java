/*
 * Full-screen loading dialog that cycles through tip lines with a percentage and closes no sooner
 * than two seconds after showing. A main-looper Handler drives it: message 0 is a one-second tick
 * that shows the next tip, and message 1 stops the ticks and dismisses. Views are looked up in
 * onCreate, which runs on the first show, so the setters that touch them need the dialog shown
 * first.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yhygame.qytx.htzz.R;

public class SplashDialog extends Dialog {

    private Context mContext;

    /**
     * Minimum display time in seconds; it is multiplied by 1000 where used.
     */
    private long mleastShowTime = 2;

    private TextView mTipsView;

    private View mLayout;

    private ImageView mLogoView;

    /**
     * While this is empty, ticks show no text and only reschedule.
     */
    private String[] mTips = new String[0];

    private int mIndex = 0;

    private int mPercent = 0;

    /**
     * Random offset added to mPercent on each tick, so the shown number keeps moving between real
     * updates.
     */
    private int percentIndex = 0;

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        mContext = context;
    }

    public void dismissSplash() {
        // Example: shown at 10000 ms and called at 10500 ms, timeCost is 500, so the close is
        // posted 1500 ms later. If showSplash never ran, mStartTime is 0 and the dialog closes at
        // once.
        long timeCost = System.currentTimeMillis() - mStartTime;

        if (timeCost >= (mleastShowTime * 1000)) {
            mSplashHandler.sendEmptyMessage(1);
        } else {
            mSplashHandler.sendEmptyMessageDelayed(1, (mleastShowTime * 1000) - timeCost);
        }
    }

    /**
     * 禁止按back键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_dialog);

        mTipsView = (TextView) findViewById(R.id.tipsView);

        mLayout = findViewById(R.id.layout);
        // Hides the navigation bar; the sticky immersive flag lets a swipe reveal it briefly
        // before it hides again.
        mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        mLogoView = (ImageView) findViewById(R.id.logoView);

        WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        int width = wm.getDefaultDisplay().getWidth();

        // The logo spans the screen width, with its height wrapping the content and capped at five
        // times the width.
        ViewGroup.LayoutParams params = mLogoView.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLogoView.setLayoutParams(params);
        mLogoView.setMaxWidth(width);
        mLogoView.setMaxHeight(width * 5);

    }

    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        mTipsView.setTextColor(color);
    }

    /**
     * Clamps input, so 150 becomes 100 and still triggers the close. It shows the current tip
     * without advancing mIndex.
     */
    public void setPercent(int percent) {
        mPercent = percent;

        if (mPercent > 100) {
            mPercent = 100;
        }

        if (mPercent < 0) {
            mPercent = 0;
        }

        if (mTips.length > 0) {

            if (mIndex >= mTips.length) {
                mIndex = 0;
            }
            mTipsView.setText(mTips[mIndex] + "(" + mPercent + "%)");
        }

        if (mPercent == 100) {
            dismissSplash();
        }
    }

    public void setTips(String[] tips) {
        mTips = tips;
    }

    public void showSplash() {
        show();

        mStartTime = System.currentTimeMillis();

        // Starts the tick loop, which re-posts itself every second until message 1 arrives.
        mSplashHandler.sendEmptyMessage(0);
    }

    public void showTextInfo(boolean show) {
        if (show) {
            mTipsView.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setVisibility(View.INVISIBLE);
        }
    }

    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: // 格式化显示文本
                    int tipsLen = mTips.length;

                    // Drops any queued tick, so a repeated showSplash cannot run two loops.
                    mSplashHandler.removeMessages(0);

                    if (tipsLen > 0) {
                        if (mIndex >= tipsLen) {
                            mIndex = 0;
                        }

                        // Example: with mPercent 40 and percentIndex 0, the tick shows 40% and
                        // adds a random 1 to 30, say 12, so the next tick shows 52%. Once the sum
                        // passes 100, it shows 100% and stops growing. The shown value never
                        // closes the dialog.
                        int percent = percentIndex + mPercent;

                        if (percent > 100) {
                            percent = 100;
                        } else {
                            percentIndex = percentIndex + (int) (1 + Math.random() * 30);
                        }

                        mTipsView.setText(mTips[mIndex] + "(" + percent + "%)");


                        mIndex++;
                    }

                    mSplashHandler.sendEmptyMessageDelayed(0, 1 * 1000);

                    break;
                case 1: // dismiss Splash
                    // Clears both message kinds, so no tick or second dismiss runs after the
                    // dialog is gone.
                    mSplashHandler.removeMessages(0);
                    mSplashHandler.removeMessages(1);
                    dismiss();
                    break;
            }
        }
    };

}
