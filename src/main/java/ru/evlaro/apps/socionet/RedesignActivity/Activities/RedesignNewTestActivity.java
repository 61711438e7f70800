/*
 * Shows the testing screen by placing a test list fragment into new_test_container when the
 * activity is first created.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.util.DisplayMetrics;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.RedesignTestListFragment;

public class RedesignNewTestActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Тестирование");
        setContentView(R.layout.redesign_activity_new_test);

        // A recreated activity keeps the fragment that the manager restored.
        if (savedInstanceState == null) {
            RedesignTestListFragment fragment = new RedesignTestListFragment();
            // The fragment is added with no tag, so the container id is the way to find it again.
            getSupportFragmentManager().beginTransaction().add(R.id.new_test_container, fragment, null).commit();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }
}
