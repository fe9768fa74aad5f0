/*
 * Channel hook that receives the Application in onApplicationInit.
 */
package com.quicksdk.apiadapter;

import android.app.Application;

public interface IActivityAdapter {
    void onApplicationInit(Application application);
}
