package tog.tider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// Custom ViewPager class holding a link to the MainActivity
public class CustomViewPager extends ViewPager {
	// Link to the MainActivity
	MainActivity mMainActivity;
	
	// Constructor
	public CustomViewPager(Context context, AttributeSet attrs) {
        // The (Context, AttributeSet) constructor is the one used when the pager is inflated from
        // an XML layout.
        super(context, attrs);
	}
	
	// Method setting up the link to the MainActivity
	public void setLinkToMainActivity(MainActivity mActivity) {
		mMainActivity = mActivity;
	}
}
