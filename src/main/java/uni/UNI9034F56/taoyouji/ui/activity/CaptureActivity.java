/*
 * Screen that runs a camera scan and hands the decoded text back to the activity that started it.
 * onCreate binds the layout's surface and viewfinder views to a CaptureHelper, which then receives
 * each lifecycle call. When the helper reports a result through the callback, the text is returned
 * with RESULT_OK and the screen closes.
 */
package uni.UNI9034F56.taoyouji.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import uni.UNI9034F56.taoyouji.R;
import uni.UNI9034F56.taoyouji.util.LogUtil;
import uni.UNI9034F56.taoyouji.view.zxing.CaptureHelper;
import uni.UNI9034F56.taoyouji.view.zxing.OnCaptureCallback;
import uni.UNI9034F56.taoyouji.view.zxing.ViewfinderView;

public class CaptureActivity extends Activity implements OnCaptureCallback {
    private CaptureHelper mCaptureHelper;

    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mSurfaceView = findViewById(R.id.surfaceView);
        mViewfinderView = findViewById(R.id.viewfinderView);

        // The helper is built only after both views are found, because they are passed to it. The
        // callback is registered after the helper's own onCreate, and beep and vibration are
        // switched on by chained calls.
        mCaptureHelper = new CaptureHelper(this, mSurfaceView, mViewfinderView);
        mCaptureHelper.onCreate();
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.playBeep(true)
                .vibrate(true);
    }

    @Override
    public boolean onResultCallback(String result) {
        LogUtil.e("result==" + result);
        Intent intent = new Intent();
        // Callers read the decoded text from the result_string key.
        intent.putExtra("result_string", result);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

}
