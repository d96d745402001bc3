/*
 * Matches an entry whose bundle identifier equals the running app's package name.
 */
package com.syvinor.kidsongslcv.fragment

import com.syvinor.kidsongslcv.learning.model.LMoreAppItems

class IsCurrentAppFilter(val fragment: MoreAppsDialog) : Function1<LMoreAppItems, Boolean> {
    override fun invoke(lMoreAppItems: LMoreAppItems): Boolean {
        return lMoreAppItems.app_bundle_identifier == fragment.context?.packageName
    }

}
