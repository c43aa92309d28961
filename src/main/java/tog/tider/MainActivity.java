/*
 * Inflates the main layout and fills its pager with three fragments chosen by position. The pager
 * is handed this activity before its adapter is set.
 */
package tog.tider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import org.holoeverywhere.app.Activity;

/**
 * The start: a swipeable pager over the three pages, route search, on-time status and station
 * departures.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The view with id pager must be a CustomViewPager in the layout, or this cast throws.
        CustomViewPager mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPager.setLinkToMainActivity(this);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
        // getItem only for a position that has none yet, so getItem must return a new instance
        // every time.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Fragment1();
                    case 1:
                        return new Fragment2();
                    // Any position other than 0 or 1 gets Fragment3; getCount of 3 keeps the
                    // positions at 0 to 2.
                    default:
                        return new Fragment3();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
