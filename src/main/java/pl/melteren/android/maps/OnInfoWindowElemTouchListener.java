package pl.melteren.android.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a marker's info window (reached through MapWrapperLayout).
 * A press shows the button pressed; a release inside it confirms the click a moment later, so the
 * pressed state can be seen. The window is a picture, so it is shown again after each change.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

	private static final int CONFIRM_DELAY_MS = 150;

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Marker marker;
	private boolean pressed = false;

	private final Runnable confirmClick = new Runnable() {
		@Override
		public void run() {
			if (endPress()) {
				onClickConfirmed(view, marker);
			}
		}
	};

	public OnInfoWindowElemTouchListener(View view) {
		this.view = view;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			case MotionEvent.ACTION_UP:
				handler.postDelayed(confirmClick, CONFIRM_DELAY_MS);
				break;
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			default:
				break;
			}
		} else {
			// Moved off the button: no click.
			endPress();
		}
		return false;
	}

	private void startPress() {
		if (!pressed) {
			pressed = true;
			handler.removeCallbacks(confirmClick);
			view.setPressed(true);
			if (marker != null) marker.showInfoWindow();
		}
	}

	private boolean endPress() {
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(confirmClick);
			view.setPressed(false);
			if (marker != null) marker.showInfoWindow();
			return true;
		}
		return false;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
