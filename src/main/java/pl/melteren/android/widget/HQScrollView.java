/*
 * A horizontal scroll view that can be linked to a second one, so that a fling on it also flings
 * the linked view at the same velocity.
 */
package pl.melteren.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HQScrollView extends HorizontalScrollView{
	
	private HorizontalScrollView bounled_view;
	
	public HQScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HQScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HQScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Only flings are forwarded; drags and scrollTo calls are not mirrored. A null link is
	 * skipped.
	 */
	public void fling(int velocityX) {
	    super.fling(velocityX);
	    if(bounled_view != null)
	    	bounled_view.fling(velocityX);
	}
	
	/**
	 * Replaces any earlier link; passing null unlinks.
	 */
	public void bounleViews(HorizontalScrollView boundled_view){
		this.bounled_view=boundled_view;
	}
	
}
