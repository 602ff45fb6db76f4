/*
 * Creates an adapter for a placement, which reports its load outcome through the given listener.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

public interface AdvAdapterFactory {
    AdvAdapter create(Activity activity, String toponId, String toponName, AdvStatusListener advStatusLister);
}
