/*
 * Application class whose onCreate only runs FrontiaApplication's own setup.
 */
package com.ck.util;

import com.baidu.frontia.FrontiaApplication;

public class DemoApplication extends FrontiaApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
