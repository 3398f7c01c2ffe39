package com.cisco.lighting.day_n.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.NControllerFactory;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.view.TourActivity;

/**
 * Feature tour of manager mode, shown on its first use. Opened from About, it only finishes.
 */
public class NTourActivity extends TourActivity {

    @Override
    protected void init(ViewPager pager) {
        super.init(pager);
        // Passing true selects the manager mode page layouts.
        pager.setAdapter(new TourPagerAdapter(true));
    }

    @Override
    protected void gotoNextScreen() {
        if (!getIntent().getBooleanExtra("param_from_project", false)) {
            // The first-use flag is set before leaving, so the tour is skipped next time.
            NUtils.setFirstUse(this);
            // The same choice ModeActivity makes once the tour has been seen.
            String projectName = NControllerFactory.getController(this).getProjectName();
            Class clazz = TextUtils.isEmpty(projectName) ? NCreateProjectActivity.class : NServerLoginActivity.class;
            startActivity(new Intent(this, clazz));
        }
        finish();
    }
}
