/*
 * Runs Helper.install on the application right after the base context is attached, before
 * onCreate.
 */
package com.jalnezo.huanle.jjby2018;

import android.app.Application;
import android.content.Context;

import com.secneo.mmb.Helper;

public class MMApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Helper.install(this);
    }
}
