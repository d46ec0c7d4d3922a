// Stand-in for the wearable support library's ConfirmationActivity.
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a coloured circle (green for success, red for failure, blue for open on phone) above the
 * message from {@link #EXTRA_MESSAGE}, then finishes itself after about a second.
 */
public class ConfirmationActivity extends Activity {
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_ANIMATION_TYPE = "animation_type";
	public static final int SUCCESS_ANIMATION = 1;
	public static final int OPEN_ON_PHONE_ANIMATION = 2;
	public static final int FAILURE_ANIMATION = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher = this::finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		float density = getResources().getDisplayMetrics().density;

		// The library's activity plays an animated icon, whereas this stub draws a still coloured
		// circle.
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(type == FAILURE_ANIMATION ? 0xFFE53935 : type == OPEN_ON_PHONE_ANIMATION ? 0xFF1E88E5 : 0xFF43A047);
		View shape = new View(this);
		shape.setBackground(circle);
		int size = Math.round(64 * density);

		TextView text = new TextView(this);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.BLACK);
		root.addView(shape, new LinearLayout.LayoutParams(size, size));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Math.round(12 * density);
		root.addView(text, lp);
		setContentView(root);

		handler.postDelayed(finisher, 1000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(finisher);
		super.onDestroy();
	}
}
