package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;

public class NorroVia {

    public static Activity getCurrentActivity() {
        return NorroViaManager.getActivity();
    }

    public static Application getApplication() {
        return (Application) ULApplication.getContext();
    }
}
