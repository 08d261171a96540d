/*
 * Declares an activity with an empty body; all of its behaviour is inherited from BaseActivity.
 */
package com.quasavex.wing.mvp.auth.pages;

import com.quasavex.wing.mvp.BaseActivity;

public class MyIntegrationActivity extends BaseActivity {
}
