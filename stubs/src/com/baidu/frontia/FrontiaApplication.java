// Stand-in for the push SDK's application base class, which no registry serves:
// an Application subclass and nothing more.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
