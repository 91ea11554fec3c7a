/*
 * Shows a fixed page of text whose only action is the back button, which goes back through the
 * hosting activity.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.basic.AbsUserFragment;

/**
 * The points rules: a plain page of text, opened from my points.
 */
public class IntegralRuleFragment extends AbsUserFragment implements View.OnClickListener {

    @Override
    public int getLayoutID() {
        return R.layout.tutu_integral_rule_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_integral_rule_widget_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_integral_rule_widget_back) {
            // Leaves this page the same way a system back press would, through the activity.
            getTutuBasicActivity().onBackPressed();
        }
    }

    @Override
    public String getFragmentTag() {
        return "IntegralRuleFragment";
    }
}
